/*
 * Adapter row that carries one InstallmentPlan for the billing lists.
 */
package app.billing.module

import adapter.AdapterItem
import app.payment.model.InstallmentPlan

data class InstallmentPlanData(
    var installmentPlan: InstallmentPlan
) : AdapterItem
