package app.billing.texttopay

import android.view.View
import app.common.PaymentMethodsLoadListener
import app.util.UiHelper
import kotlin.jvm.internal.Ref

class TextToPayLoadCallback(val fragment: TextToPayEnrollFragment, val hasPaymentMethod: Ref.BooleanRef) : PaymentMethodsLoadListener {
    /**
     * A failed load always counts as having no payment method.
     */
    override fun onLoadFailure(list: ArrayList<Any?>) {
        hasPaymentMethod.element = false
    }

    /**
     * Success is judged only by whether a method got selected; the list argument is ignored. With
     * no selection the flag is cleared and the user is asked to add a payment method.
     */
    override fun onLoadSuccess(list: ArrayList<Any?>) {
        fragment.run {
            selectedPaymentMethod?.let {
                hasPaymentMethod.element = true
            } ?: run {
                hasPaymentMethod.element = false
                val view: View? = view
                if (view != null) {
                    UiHelper.showSnackbar(
                        view,
                        getStringsFormat(R.string.must_add_payment, 2131953118),
                        -1,
                        getString(R.string.ok),
                        0,
                        null,
                        null,
                        2
                    )
                }
            }
        }
    }

}
