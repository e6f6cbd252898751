/*
 * Writes into a Ref.BooleanRef shared with its creator whether the enrollment fragment has a
 * payment method selected. Added items reset the flag to false. Changed items set it from the
 * fragment's paymentMethod, and show a must-add-payment snackbar when there is none and the view
 * exists.
 */
package app.billing.texttopay

import com.pelnelio.scm.R

import android.view.View
import app.callback3.ClickListener
import app.util.UiHelper
import kotlin.jvm.internal.Ref

class TextToPayLoadCallback(val fragment: TextToPayEnrollFragment, val hasPaymentMethod: Ref.BooleanRef) : ClickListener {
    override fun onItemsAdded(list: ArrayList<*>) {
        hasPaymentMethod.element = false
    }

    override fun onItemsChanged(list: ArrayList<*>) {
        fragment.run {
            paymentMethod?.let {
                hasPaymentMethod.element = true
            } ?: run {
                hasPaymentMethod.element = false
                val view: View? = view
                if (view != null) {
                    UiHelper.showViewSnackbar(
                        view,
                        formatResourceStrings(R.string.must_add_payment, 2131953118),
                        -1,
                        getString(R.string.ok)
                    )
                }
            }
        }
    }

}
