package app.dispatch

import app.account.password.DashboardFragment
import app.dashboard.ui.PhoneActionBuilder
import app.model.FormField

/**
 * The profile's phone editor result (SelectionPayload.showFieldEditor): [kind] 10 hands the saved number of
 * the field [second] to the profile screen [first], which sends it (DashboardFragment.setPhone).
 */
class ActionRunnable(val kind: Int, val first: Any?, val second: Any?) : PhoneActionBuilder.OnPhoneSaved {
    override fun onPhoneSaved(number: String, phoneType: Int, password: String) {
        if (kind == 10) {
            val fragment = first as DashboardFragment
            fragment.editFieldType = second as FormField
            fragment.setPhone(number, phoneType, password)
        }
    }
}
