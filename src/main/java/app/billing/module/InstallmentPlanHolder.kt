/*
 * View holder pairing an installment plan row with its InstallmentPlanModule.
 */
package app.billing.module

import app.account.password.BaseViewHolder
import android.view.View

class InstallmentPlanHolder(view: View, val module: InstallmentPlanModule) : BaseViewHolder(view)
