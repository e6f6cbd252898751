/*
 * Routes the text typed in a text-field dialog back to the fragment that opened it. The
 * constructor's kind picks both types. Kind 0 casts the owner to AccountInfoFragment and the data
 * to InputFieldModel. Kind 1 uses TfaDeviceListFragment and DeviceItem. Any other kind uses
 * DashboardFragment and FormField. An owner or data of the wrong type throws ClassCastException at
 * the cast. Kinds 0 and 2 first store the dialog on the owner, and SettingsClickListener kind 6
 * later dismisses nickNameDialog. The in-place edit branches instead dismiss the dialog here and
 * refresh the list adapter.
 */
package app.account4

import app.util.UiHelper
import com.pelnelio.scm.R

import accountselector.TextFieldResultListener
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.account.password.DashboardFragment
import app.account.password.TfaDeviceListFragment
import app.model.DeviceItem
import app.model.FormField
import app.form.InputFieldModel
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager

class DialogResultListener(private val owner: Fragment, private val data: Any?, private val kind: Int) : TextFieldResultListener {
    override fun onTextEntered(itemType: String, payload: String, extra: String, dialogFragment: DialogFragment) {
        when (kind) {
            0 -> {
                val owner = owner as AccountInfoFragment
                owner.nickNameDialog = dialogFragment
                val dm = data as InputFieldModel
                // Input type 20 takes the email path, and every other input type is edited in
                // place in the list.
                if (dm.inputType == 20) {
                    // Re-entering the address already held in serviceInfo only shows an alert: the
                    // dialog stays open and nothing is sent.
                    if (payload == owner.serviceInfo?.selectedEmail) {
                        owner.activity?.let { activity ->
                            UiHelper.showAlertDialog(
                                owner.formatResourceStrings(
                                    R.string.update_account_detail,
                                    R.string.update_account_detail_1
                                ), activity, positiveText = owner.formatResourceStrings(
                                    R.string.fund_netcred_scr7,
                                    R.string.fund_netcred_scr8
                                )
                            )
                        }
                    } else {
                        owner.message = payload.orEmpty()
                        owner.hideKeyboard()
                        // Nothing is sent when there is no login data. The request passes payload
                        // and extra together with the stored primary and secondary phone numbers
                        // and the formatted customer number, tagged SET_EMAIL_TAG. The primary
                        // type falls back to 1 when primaryPhoneType is null.
                        SessionManager.getLoginData()?.let { account ->
                            // The secondary phone type is parsed but not sent.
                            owner.serviceAddress?.secondaryPhoneType?.let { AppUtils.parseValue(0, it) }
                            owner.getProfileViewModel()
                                .updateContactInfo(
                                    account.userId,
                                    3,
                                    owner.serviceAddress?.primaryPhoneNumber.orEmpty(),
                                    owner.serviceAddress?.primaryPhoneType?.let { AppUtils.parseValue(1, it) } ?: 1,
                                    owner.serviceAddress?.secondaryPhoneNumber.orEmpty(),
                                    payload, "", extra,
                                    AppUtils.formatValue(owner.serviceAddress?.customerNumber),
                                    3,
                                    "SET_EMAIL_TAG"
                                )
                        }
                    }
                } else {
                    // Non-email fields are dismissed here and their subtitle is set to the typed
                    // text. The whole adapter is then notified so the row redraws. binding must be
                    // non-null, or the !! throws.
                    dialogFragment.dismiss()
                    dm.subTitle = payload
                    owner.binding!!.listView.adapter?.notifyDataSetChanged()
                }
            }

            1 -> {
                val owner = owner as TfaDeviceListFragment
                // The nickname and the chosen device are stored on the fragment before
                // updateNickname is called. The cast to DeviceItem? lets a null data through as a
                // null device.
                owner.nickname = payload
                owner.selectedDevice = data as DeviceItem?
                owner.updateNickname()
            }

            else -> {
                val owner = owner as DashboardFragment
                owner.dialog = dialogFragment
                val dm = data as FormField
                // Type 0 is the user name; 5 and 6 go to applySelection; other types only
                // update the subtitle.
                when (dm.type) {
                    0 -> {
                        // Entering the current user name shows a snackbar on the dialog's own
                        // view instead of sending; that view must exist, or the cast throws.
                        if (payload == owner.userName) {
                            val view = dialogFragment.view as View
                            UiHelper.showSnackbarAction(
                                view, owner.formatResourceStrings(2131953616, 2131953617),
                                subtitle = owner.getString(2131956443)
                            )
                        } else {
                            // The typed value, extra and lastAction 5 are all stored on the
                            // fragment before setUsername starts.
                            owner.hideKeyboard()
                            owner.selectedValue = payload
                            owner.selectedExtra = extra
                            owner.lastAction = 5
                            // The new user name goes to POST users/Username with the password; userName stays the
                            // current one until the server takes it (a refused name was then "the current one").
                            owner.setUsername(payload, extra)
                        }
                    }

                    5, 6 -> {
                        // For types 5 and 6, text that matches the email already in formState only
                        // shows an alert. Otherwise applySelection gets the text, the field type
                        // and extra.
                        if (payload == owner.formState?.selectedEmail) {
                            owner.activity?.let { activity ->
                                UiHelper.showAlertDialog(
                                    owner.formatResourceStrings(R.string.savings_product, R.string.shutmail),
                                    activity,
                                    positiveText = owner.formatResourceStrings(R.string.fund_netcred_scr7, R.string.fund_netcred_scr8)
                                )
                            }
                        } else {
                            owner.applySelection(payload, dm.type, extra)
                        }
                    }

                    else -> {
                        // Same in-place edit as kind 0, but it refreshes settingsList instead of
                        // listView.
                        dialogFragment.dismiss()
                        dm.subTitle = payload
                        owner.binding!!.settingsList.adapter?.notifyDataSetChanged()
                    }
                }
            }
        }
    }
}
