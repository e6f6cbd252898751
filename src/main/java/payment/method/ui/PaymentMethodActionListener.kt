/*
 * Handles a click on a payment-info dialog button, choosing the work by the integer action given
 * at construction: 0 logs that removal was cancelled, 1 removes the selected payment method from
 * the fragment's two lists and tells the adapter, and any other value refetches payment profiles.
 */
package payment.method.ui

import android.view.View

class PaymentMethodActionListener(private val fragment: PaymentInfoFragment, private val action: Int) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                fragment.logPaymentAction("Remove Payment Method", 1, "Remove Payment Method has been cancelled")
            }
            1 -> {
                removePaymentMethod(fragment)
            }
            else -> {
                fragment.fetchPaymentProfiles()
            }
        }
    }

    private fun removePaymentMethod(paymentFragment: PaymentInfoFragment) {
        // Stays -1 when nothing matches, so if selectedPaymentMethod is null or its token is
        // absent nothing is removed.
        var position = -1
        for ((index, method) in paymentFragment.paymentMethods.withIndex()) {
            // Tokens are compared ignoring case.
            if (method.paymentTokenGuid.equals(paymentFragment.selectedPaymentMethod?.paymentTokenGuid, true)
            ) {
                position = index
                break
            }
        }
        if (position != -1) {
            // The list items are offset by one relative to the payment methods
            val itemPosition = position + 1
            // The index comes from paymentMethods before either removal, so both lists are trimmed
            // at matching spots.
            paymentFragment.listItems.removeAt(itemPosition)
            paymentFragment.paymentMethods.removeAt(position)
            val currentBinding = paymentFragment.binding!!
            val adapter = currentBinding.listView.adapter
            if (adapter != null) {
                adapter.notifyItemRemoved(itemPosition)
            }
        }
    }
}
