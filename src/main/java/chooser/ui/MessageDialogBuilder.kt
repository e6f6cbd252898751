package chooser.ui

import android.util.Log
import androidx.fragment.app.FragmentManager

/**
 * The billing-address search sheet of the payment forms (card: PaymentClickListener 3, bank:
 * PaymentOptionClickListener 5): a Google Places autocomplete whose picked place is handed to the
 * listener (onPlaceSelected) to fill the address fields.
 *
 * Stand-in: the Places autocomplete is not rebuilt (it needs the Places SDK and its API key), so
 * show() opens nothing and the billing address is typed into its fields directly.
 */
class MessageDialogBuilder {
    var title: String = ""
    var listener: Any? = null
        private set

    fun setListener(listener: Any?) {
        this.listener = listener
    }

    fun setCallback(callback: Any?) = setListener(callback)

    fun show(fragmentManager: FragmentManager) {
        Log.i("MessageDialogBuilder", "address search not available: \"$title\"")
    }
}
