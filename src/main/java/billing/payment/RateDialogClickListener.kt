/*
 * Closes the rating dialog: codes 0 and 1 count one more rating attempt, and any other code opens
 * the app's store page for its package name. Each path then submits the updated rating status,
 * dismisses the dialog and calls finishAndRedirect, in that order.
 */
package billing.payment

import android.app.Dialog
import android.content.Intent
import android.net.Uri
import android.view.View

class RateDialogClickListener internal constructor(
    private val owner: BillingFragment2,
    private val dialog: Dialog,
    private val action: Int
) : View.OnClickListener {

    override fun onClick(v: android.view.View?) {
        when(action) {
            0, 1 -> {
                val status = owner.rateAttempt
                status.rateAppAttempt++
                owner.submitRating(status)
                dialog.dismiss()
                owner.finishAndRedirect()
            }
            else -> {
                val status = owner.rateAttempt
                val packageName = owner.requireActivity().packageName
                // A failed launch, e.g. no app able to open the link, is only printed; the finally
                // block still marks the customer as rated and closes the flow.
                try {
                    owner.startActivity(
                            Intent("android.intent.action.VIEW", Uri.parse(
                                "https://play.google.com/store/apps/details?id=$packageName")
                            )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                } finally {
                    status.isCustomerRated = true
                    owner.submitRating(status)
                    dialog.dismiss()
                    owner.finishAndRedirect()
                }
            }
        }
    }
}
