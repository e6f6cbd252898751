/*
 * Writes a checkbox toggle on a preference row into the `required` flag of the matching item, then
 * refreshes that row so it rebinds. preferenceType selects one of four item lists together with
 * its adapter. The fragment reference is cast to NotificationPreferencesFragment, so any other
 * implementation of PreferenceActionListener throws, and a null reference makes the toggle do
 * nothing.
 */
package app.notifications

import android.widget.CompoundButton
import app.alert.model.VerificationInputItem

class PreferenceCheckedListener(
    val fragment: PreferenceActionListener?,
    val holder: LinearViewHolder,
    val preferenceType: Int,
) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton, isChecked: Boolean) {
        fragment?.let {
            // The absolute position is read when the check changes, so the index follows any
            // inserts or removals since binding. A holder with no position is skipped.
            val position = holder.absoluteAdapterPosition
            if (position < 0) return@let
            val preferencesFragment = it as NotificationPreferencesFragment
            // Type 1 pairs gasAlertItems with emailPreferenceAdapter, 2 pairs billAlertItems with
            // textPreferenceAdapter, 3 pairs powerAlertItems with ivrPreferenceAdapter, and 4
            // pairs whatsAppAlertItems with whatsAppPreferenceAdapter. Any other value changes
            // nothing, and each element must be a VerificationInputItem or the cast throws.
            when (preferenceType) {
                1 -> {
                    (preferencesFragment.gasAlertItems[position] as VerificationInputItem).required =
                        isChecked
                    preferencesFragment.emailPreferenceAdapter.notifyItemChanged(position)
                }

                2 -> {
                    (preferencesFragment.billAlertItems[position] as VerificationInputItem).required =
                        isChecked
                    preferencesFragment.textPreferenceAdapter.notifyItemChanged(position)
                }

                3 -> {
                    (preferencesFragment.powerAlertItems[position] as VerificationInputItem).required =
                        isChecked
                    preferencesFragment.ivrPreferenceAdapter.notifyItemChanged(position)
                }

                4 -> {
                    (preferencesFragment.whatsAppAlertItems[position] as VerificationInputItem).required =
                        isChecked
                    preferencesFragment.whatsAppPreferenceAdapter.notifyItemChanged(position)
                }
            }
        }
    }
}
