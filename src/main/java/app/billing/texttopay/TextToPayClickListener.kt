/*
 * Handles clicks on the text to pay enrollment screen, with the action chosen by the type fixed at
 * construction. Type 0 starts the add-payment-method activity through the fragment's result
 * launcher. Type 1 opens a picker dialog over the fragment's current payment methods. Any other
 * value forwards to the fragment's modal controller as a back click. All work runs inside
 * fragment.run, so it reads and writes the fragment's own state.
 */
package app.billing.texttopay

import android.view.View
import app.adapter.AdapterDelegates
import app.base.PaymentMethodListBuilder
import app.common2.BundleUtils
import app.payment.delegate.PaymentMethodDelegate
import net.ralmero.ApiConfig
import paymentmodule.PaymentModuleData

class TextToPayClickListener(
    val fragment: TextToPayEnrollFragment,
    val type: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> fragment.run {
                val bundle = BundleUtils.createPaymentBundle(3, 3, null)
                trackTextToPayEvent(this, "Add New Payment Method", "Add New Payment Method")
                val intent = ApiConfig.newPaymentMethodIntent(requireActivity(), bundle)
                resultLauncher.launch(intent)
            }

            1 -> fragment.run {
                val methods = paymentMethods
                // With no saved payment methods the click does nothing: no dialog opens and the
                // arrow text stays as it was.
                if (!methods.isEmpty()) {
                    val items = ArrayList<Any>()
                    for (method in methods) {
                        items.add(PaymentModuleData(method))
                    }
                    val delegates = AdapterDelegates()
                    delegates.addDelegate(1, PaymentMethodDelegate(this))
                    val dialog = PaymentMethodListBuilder.newInstance(
                        formatResourceStrings(2131953105, 2131953109),
                        items,
                        delegates,
                        null
                    )
                    // The dialog is stored as the fragment's listener before it is shown, so the
                    // fragment can reach the open picker.
                    listener = dialog
                    PaymentMethodListBuilder.show(childFragmentManager, dialog)
                    binding!!.layoutPaymentMethod.itvRightArrowPaymentMethod.setText(2131956301)
                    if (items.isEmpty()) {
                        binding!!.layoutPaymentMethod.itvRightArrowPaymentMethod.setText(2131956300)
                    }
                }
            }

            else -> fragment.run {
                modalController?.onBackClicked()
            }
        }

    }
}
