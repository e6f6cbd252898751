package chooser.ui

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import androidx.fragment.app.FragmentManager
import app.common.AddressSelectionListener
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.pelnelio.scm.R

/**
 * The address search of the mailing address form (AccountClickListener kind 1): a sheet where the
 * typed text gets the places suggestions; the picked one, with its place's address parts, goes to
 * the listener (AddressSelectionListener.fillAddressFields). [cancelable] false keeps the sheet
 * open until a suggestion is picked.
 */
class ActionDialogBuilder {
    private var listener: AddressSelectionListener? = null
    var cancelable: Boolean = true

    fun setOnActionListener(listener: AddressSelectionListener?) {
        this.listener = listener
    }

    fun show(fragmentManager: FragmentManager) {
        val sheet = AddressSearchSheet()
        sheet.listener = listener
        sheet.isCancelable = cancelable
        sheet.show(fragmentManager, "AddressSearchSheet")
    }
}

/** The sheet of ActionDialogBuilder: a search field over the suggestions for its text. */
class AddressSearchSheet : BottomSheetDialogFragment() {
    var listener: AddressSelectionListener? = null
    private val predictions = ArrayList<AutocompletePrediction>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val client = Places.createClient(context)
        val token = AutocompleteSessionToken.newInstance()
        val root = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val rows = ArrayAdapter<String>(context, R.layout.item_option_choice)
        val list = ListView(context).apply { adapter = rows }
        root.addView(EditText(context).apply {
            hint = context.getString(R.string.address_search_hint_default)
            addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
                override fun afterTextChanged(s: Editable?) {
                    val query = s?.toString().orEmpty().trim()
                    val request = FindAutocompletePredictionsRequest.builder().setSessionToken(token).setQuery(query).build()
                    client.findAutocompletePredictions(request).addOnSuccessListener { response ->
                        // Only the answer for the text still in the field is shown.
                        if (query != text?.toString().orEmpty().trim()) return@addOnSuccessListener
                        predictions.clear()
                        predictions.addAll(response.autocompletePredictions)
                        rows.clear()
                        rows.addAll(predictions.map { it.getFullText(null).toString() })
                    }
                }
            })
        })
        list.setOnItemClickListener { _, _, position, _ ->
            val prediction = predictions[position]
            val request = FetchPlaceRequest.builder(prediction.placeId, listOf(Place.Field.ADDRESS_COMPONENTS))
                .setSessionToken(token).build()
            client.fetchPlace(request).addOnSuccessListener { response ->
                listener?.fillAddressFields(prediction, response.place)
                dismiss()
            }
        }
        root.addView(list)
        return root
    }
}
