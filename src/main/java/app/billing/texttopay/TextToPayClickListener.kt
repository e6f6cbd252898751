package app.billing.texttopay

import android.view.View
import app.adapter.AdapterDelegates
import app.base.ListDialogFactory
import app.databinding.payment.PaymentSelectionBinding
import app.payment.PaymentMethodArgs
import app.payment.item.PaymentMethodItem
import app.payment.selector.PaymentMethodDelegate
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.module.payment_method.view.NewPaymentMethodActivity

class TextToPayClickListener(
    val fragment: TextToPayEnrollFragment,
    val type: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (type) {
            0 -> fragment.run {
                // The result comes back through addPaymentMethodLauncher, not from this click.
                val bundle = PaymentMethodArgs.createBundle(3, 3, null)
                logAnalyticsEvent("Add New Payment Method", "Add New Payment Method")
                val intent = NewPaymentMethodActivity.getIntent(requireActivity(), bundle)
                addPaymentMethodLauncher.launch(intent)
            }

            1 -> fragment.run {
                val methods = paymentMethods
                // With no loaded methods the click does nothing and no dialog opens.
                if (!methods.isEmpty()) {
                    val items = ArrayList<PaymentMethodItem>()
                    for (method in methods) {
                        items.add(PaymentMethodItem(method))
                    }
                    val delegates = AdapterDelegates()
                    delegates.addDelegate(1, PaymentMethodDelegate(this))
                    val dialog = ListDialogFactory.create(
                        getStringsFormat(2131953105, 2131953109),
                        items,
                        delegates
                    ) {
                        updateSelectedPaymentMethod()
                    }
                    paymentMethodDialog = dialog
                    ListDialogFactory.show(childFragmentManager, dialog)
                    ((binding!!.content as PaymentSelectionBinding).selectionText as IconTextView).setText(2131956301)
                    if (items.isEmpty()) {
                        ((binding!!.content as PaymentSelectionBinding).selectionText as IconTextView).setText(2131956300)
                    }
                }
            }

            else -> fragment.run {
                // Any type other than 0 or 1 is treated as cancel.
                flowListener?.onCancelClicked()
            }
        }

    }
}
