/*
 * Handles clicks on a preference row in one of three modes, checked in a fixed order. An add
 * action appends a new entry to the list that preferenceType selects, a toggle removes
 * preferenceItem through the fragment, and otherwise a limit check may show an alert. The fragment
 * reference is cast to NotificationPreferencesFragment, and every mode does nothing when it is
 * null.
 */
package app.notifications

import com.pelnelio.scm.R

import android.view.View
import app.alert.model.VerificationInputItem
import app.util.AppContextHolder
import app.util.AppUtils
import app.util.SessionManager
import app.util.UiHelper

class PreferenceItemClickListener(
    val isAddAction: Boolean,
    val fragment: PreferenceActionListener?,
    val preferenceType: Int,
    val isToggle: Boolean,
    val preferenceItem: VerificationInputItem,
    val itemCount: Int,
    val maxItems: Int,
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // isAddAction is tested first, so a listener built with both flags true always adds and
        // never removes.
        if (isAddAction) {
            fragment?.let {
                val preferencesFragment = it as NotificationPreferencesFragment
                when (preferenceType) {
                    // Type 1 seeds the new entry with the login email, while types 2 to 4 use the
                    // session user id, each passed through AppUtils.orEmpty. Each type appends to
                    // its own list and notifies its own adapter.
                    1 -> {
                        val gasItems = preferencesFragment.gasAlertItems
                        gasItems.add(
                            VerificationInputItem(
                                1,
                                preferencesFragment.formatResourceStrings(
                                    R.string.add_new_email, R.string.select_start_date,
                                ),
                                AppUtils.orEmpty(SessionManager.getLoginData()?.email),
                            ),
                        )
                        // The new item is last, so its index is size - 1; with two existing items
                        // it lands at index 2, and notifyItemInserted(2) animates only that row.
                        preferencesFragment.emailPreferenceAdapter.notifyItemInserted(gasItems.size - 1)
                    }

                    2 -> {
                        val billItems = preferencesFragment.billAlertItems
                        billItems.add(
                            VerificationInputItem(
                                2,
                                preferencesFragment.formatResourceStrings(
                                    R.string.action_sent_failure,
                                    R.string.add_new_phone,
                                ),
                                AppUtils.orEmpty(SessionManager.getUserId()),
                            ),
                        )
                        preferencesFragment.textPreferenceAdapter.notifyItemInserted(billItems.size - 1)
                    }

                    3 -> {
                        val powerItems = preferencesFragment.powerAlertItems
                        powerItems.add(
                            VerificationInputItem(
                                3,
                                preferencesFragment.formatResourceStrings(
                                    R.string.action_sent_failure,
                                    R.string.add_new_phone,
                                ),
                                AppUtils.orEmpty(SessionManager.getUserId()),
                            ),
                        )
                        preferencesFragment.ivrPreferenceAdapter.notifyItemInserted(powerItems.size - 1)
                    }

                    4 -> {
                        val whatsAppItems = preferencesFragment.whatsAppAlertItems
                        whatsAppItems.add(
                            VerificationInputItem(
                                4,
                                preferencesFragment.formatResourceStrings(
                                    R.string.action_sent_failure,
                                    R.string.add_new_phone,
                                ),
                                AppUtils.orEmpty(SessionManager.getUserId()),
                            ),
                        )
                        preferencesFragment.whatsAppPreferenceAdapter.notifyItemInserted(whatsAppItems.size - 1)
                    }
                }
            }
        } else if (isToggle) {
            fragment?.let { listener ->
                (listener as NotificationPreferencesFragment).removePreferenceItem(preferenceItem, preferenceType)
                return
            }
        } else if (itemCount >= maxItems && fragment != null) {
            val preferencesFragment = fragment as NotificationPreferencesFragment
            UiHelper.showAlertDialog(
                AppContextHolder.getStringResource(R.string.more_number_entry_desc),
                preferencesFragment.requireActivity(),
            )
        }
    }
}
