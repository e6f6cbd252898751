/*
 * Builds a new object for the payment info fragment on each invoke, chosen by type: 0 gives a
 * ModuleData of formatted strings, 1 gives an add-method delegate, and any other value gives a
 * payment-method delegate wired to the fragment.
 */
package payment.method.ui

import app.callback.MultiCallback
import app.delegate.TaggedDelegate
import app.paymentmethod.adapter.ModuleData
import app.paymentmethod.adapter.AddPaymentMethodAdapterDelegate
import app.paymentmethod.adapter.PaymentMethodAdapterDelegate2

class PaymentMethodProvider(private val fragment: PaymentInfoFragment, private val type: Int) : () -> Any {

    /**
     * Returns Any, so callers must cast to the type matching the key they used.
     */
    override fun invoke(): Any {
        return when (type) {
            0 -> {
                val s = fragment.formatResourceStrings(2131954975, 2131954976)
                ModuleData(s)
            }
            1 -> {
                AddPaymentMethodAdapterDelegate(MultiCallback(fragment, 10))
            }
            else -> {
                PaymentMethodAdapterDelegate2(
                    TaggedDelegate(
                        fragment,
                        8
                    )
                )
            }
        }
    }
}
