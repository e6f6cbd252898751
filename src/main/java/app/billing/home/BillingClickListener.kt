/*
 * Handles taps on the dashboard billing card according to the action type. Type 0 opens the
 * PAY_BILL module with a bill bundle built from the module's billing account. Any other type opens
 * BILLING with the dashboard flag set. Both paths reach the module host through the chip view
 * holder's owner.
 */
package app.billing.home

import android.os.Bundle
import android.view.View
import app.banner2.DashboardFragment
import app.common2.BundleUtils
import app.forms.ChipViewHolder
import app.payment.model.AccountResponse

internal class BillingClickListener(
    private val chipViewHolder: ChipViewHolder?,
    private val module: HomeBillingModule,
    private val mActionType: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mActionType) {
            0 -> {
                if (chipViewHolder != null) {
                    // billingAccount may still be null if no bill result has arrived yet; it is
                    // passed to createBillBundle as is.
                    val billingAccount: AccountResponse? = module.billingAccount
                    val owner = chipViewHolder.owner
                    // The owner must be a DashboardFragment, or this cast throws. A null
                    // chipViewHolder or a null host makes the tap do nothing.
                    val moduleProvider = (owner as DashboardFragment).getModuleHost()
                    val activityActions = moduleProvider
                    if (activityActions != null) {
                        activityActions.openModule(
                            BundleUtils.createBillBundle(
                                billingAccount,
                                true
                            ), "PAY_BILL"
                        )
                    }
                }
            }

            else -> {
                if (chipViewHolder != null) {
                    val owner2 = chipViewHolder.owner
                    val moduleProvider2 = (owner2 as DashboardFragment).getModuleHost()
                    val activityActions2 = moduleProvider2
                    if (activityActions2 != null) {
                        activityActions2.openModule(
                            Bundle().apply {
                                putBoolean("KEY_IS_DASHBOARD", true)
                            }, "BILLING"
                        )
                    }
                }
            }
        }
    }
}
