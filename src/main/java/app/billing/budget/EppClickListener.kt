package app.billing.budget

import android.view.View
import app.util.UiHelper

/**
 * Taps on the budget billing card, by [kind]: 0 the enroll / unenroll button (asks to confirm
 * the change), 1 the plan's info icon, 2 the enrollment info icon (each shows its text in full).
 */
class EppClickListener(private val fragment: BudgetBillingFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (kind) {
            0 -> fragment.showEnrollmentDialog()
            else -> {
                val binding = fragment.binding ?: return
                val text = if (kind == 1) binding.tvBudgetDescription.text else binding.tvEnrollDescription.text
                UiHelper.showAlertDialog(text.toString(), fragment.requireActivity(), binding.tvBudgetTitle.text.toString())
            }
        }
    }
}
