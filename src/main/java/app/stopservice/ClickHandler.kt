package app.stopservice

import adapter.delegates.OnPlaceSelected
import android.content.Intent
import android.net.Uri
import android.view.View
import app.init2.BillingServiceProvider
import app.model3.DynamicFormData
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place

/**
 * The start service screens' actions: kind 1 is "Call us" (the dialer opens with the utility's
 * customer service number); kind 14 is the new customer's address search, whose picked place fills
 * the address fields as on the start form.
 */
class ClickHandler(private val fragment: StartServiceFragment, private val kind: Int) : View.OnClickListener, OnPlaceSelected {
    override fun onClick(v: View) {
        if (kind == 1) {
            val number = BillingServiceProvider.getCustomerServiceNumber()
            fragment.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number")))
        }
    }

    override fun onPlaceSelected(field: DynamicFormData, prediction: AutocompletePrediction, place: Place?) =
        AddressAutocompleteHandler(fragment).onPlaceSelected(field, prediction, place)
}
