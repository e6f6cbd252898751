/*
 * Feeds four observed streams into NotificationPreferencesFragment2, with kind choosing the
 * stream. Kind 1 stores the preference items in pendingItems and may append a quiet-hours entry.
 * Kind 2 stores the settings and refreshes the views. Kind 0 turns pendingItems and
 * preferenceSettings into adapter rows and may open usage details. Any other kind records meters
 * and sets channel flags. Branch 0 reads what branches 1 and 2 write, so its rows reflect whatever
 * those fields hold when it runs. With null preferenceSettings, every row gets enabledFlag 0.
 */
package app.notifications

import com.pelnelio.scm.R

import app.adapter.AdapterDelegates
import app.adapterdelegate.DelegatedAdapter
import app.alert.model.NotificationPref
import app.alert.model.PreferenceItem
import app.module.adapter.DataModuleData
import app.registration.ui.FieldAdapter
import app.result.Resource
import app.usage.MeterType2
import app.util.AppUtils
import app.util.SessionManager
import app.util.SupportLinks
import accountselector.TaskHolder
import com.pelnelio.scm.module.usage.model.UsageMeterData

internal class UsageNotificationHandler(
    private val fragment: NotificationPreferencesFragment2,
    private val kind: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?): Unit {
        // kind selects which observed stream this handler serves
        when (kind) {
            0 -> {
                (p1 as Resource<Boolean>).getContentIfNotHandled()
                    ?: return
                // Clearing first makes each run rebuild the rows rather than append duplicates of
                // the previous ones.
                fragment.selectedItems.clear()
                fragment.pendingItems.forEach { item ->
                    if (item.key == "QuietHours")
                        // The quiet-hours summary shows the from–to text only when quiet hours are
                        // enabled and both times are non-empty. For example, start "22:00" and end
                        // "06:00" are formatted into lbl_from_to. In every other case, including
                        // missing settings or quietHours, it falls back to the resolved default
                        // strings.
                        item.summary =
                            if (fragment.preferenceSettings?.quietHours != null) {
                                val quietHours = fragment.preferenceSettings!!.quietHours!!
                                if (fragment.preferenceSettings!!.quietHoursEnabled && AppUtils.isNotEmpty(quietHours.startTime) && AppUtils.isNotEmpty(
                                        quietHours.endTime
                                    ))
                                    fragment.getString(
                                        R.string.lbl_from_to,
                                        quietHours.startTime,
                                        quietHours.endTime
                                    )
                                else if ("QuietHours" == "QuietHours") SupportLinks
                                    .resolveStrings(2131952175, 2131952176)
                                else ""
                            } else if ("QuietHours" == "QuietHours") SupportLinks
                                .resolveStrings(2131952175, 2131952176)
                            else
                                ""

                    // An item counts as enabled when the settings option with the same key has any
                    // of its four channel flags equal to 1. For example, ivrEnabled 0 with
                    // emailEnabled 1 gives enabledFlag 1. Missing settings, missing options or no
                    // matching key give 0.
                    val enabled: Boolean = if (fragment.preferenceSettings != null) {
                        val options = fragment.preferenceSettings!!.options
                        if (options != null) {
                            // indexOfFirst takes the first option if several share the key.
                            val index = options.indexOfFirst { it.key == item.key }
                            if (index != -1) {
                                val preferenceOption = options[index]
                                preferenceOption.ivrEnabled == 1 ||
                                        preferenceOption.emailEnabled == 1 ||
                                        preferenceOption.whatsAppEnabled == 1 ||
                                        preferenceOption.textEnabled == 1
                            } else false

                        } else false
                    } else false

                    item.enabledFlag = if (enabled) 1 else 0
                    // The HighUsage row's checked state comes from hasUsageSelected, not from the
                    // channel flags above.
                    if (item.key == "HighUsage")
                        item.checked = fragment.hasUsageSelected()
                    fragment.selectedItems.add(DataModuleData().apply {
                        data = item
                    })
                }
                // A new adapter is built on every run. View type 1 is delegated to a TaskHolder
                // bound to this fragment with kind 12.
                fragment.binding!!.recyclerView.adapter = FieldAdapter(
                    fragment.selectedItems, AdapterDelegates().apply {
                        addDelegate(
                            1,
                            DelegatedAdapter(TaskHolder(fragment, 12))
                        )
                    })

                fragment.hideProgress()
                // A pending action other than HighUsage opens its details directly, passing the
                // options of the matching pending item or an empty list. A HighUsage action opens
                // only when hasUsageSelected is true; otherwise it is silently not opened.
                if (AppUtils.isNotEmpty(fragment.pendingAction) && fragment.pendingAction != "HighUsage")
                    NotificationPreferencesFragment2.openUsageDetails(
                        fragment,
                        fragment.pendingAction!!,
                        fragment.pendingItems.find { it.key == fragment.pendingAction }?.options
                            ?: arrayListOf()
                    )
                else if (AppUtils.isNotEmpty(fragment.pendingAction)) {
                    if (fragment.hasUsageSelected())
                        NotificationPreferencesFragment2.openUsageDetails(
                            fragment,
                            fragment.pendingAction!!,
                            fragment.pendingItems.find { it.key == fragment.pendingAction }?.options
                                ?: arrayListOf()
                        )
                }
            }

            1 -> {
                val pendingItems =
                    (p1 as Resource<List<PreferenceItem>>).getContentIfNotHandled()
                        ?: return
                // pendingItems is replaced wholesale, so a later branch 0 run sees only this
                // latest list.
                fragment.pendingItems.clear()
                fragment.pendingItems.addAll(pendingItems)
                // The quiet-hours row is added only when the cached value exists, the view
                // permission is granted and a user is logged in. Otherwise no QuietHours row
                // reaches branch 0.
                if (SupportLinks.containsCachedValue("MyAccount.QuiteHours") &&
                    SupportLinks.hasPermission("Account.NotificationPreferences.ViewQuiteHours") &&
                    SessionManager.isLoggedIn()
                ) {
                    // The "QuietHours" literal here is the key branch 0 tests for when it fills in
                    // the summary.
                    val item = PreferenceItem(
                        fragment.formatResourceStrings(
                            2131952165,
                            2131952174
                        ), "", "QuietHours", arrayListOf()
                    )
                    fragment.pendingItems.add(item)
                }
            }

            2 -> {
                val preferenceSettings =
                    (p1 as Resource<NotificationPref>).getContentIfNotHandled()
                        ?: return
                // The settings are stored before updateViewContents so that the refresh reads the
                // new value.
                fragment.preferenceSettings = preferenceSettings
                fragment.updateViewContents()
            }

            else -> {
                val pendingItems =
                    (p1 as Resource<ArrayList<UsageMeterData>>).getContentIfNotHandled()
                        ?: return
                // itemsToSave keeps every meter, including non-AMI ones. Only the channel flags
                // below are limited to AMI meters.
                fragment.itemsToSave.clear()
                fragment.itemsToSave.addAll(pendingItems)
                // Each filter keeps only AMI meters of one type; a type counts only when at least
                // one AMI meter of it exists.
                val powerMeters = pendingItems.filter {
                    it.meterType.equals(MeterType2.POWER) && it.isAMI()
                } as ArrayList<UsageMeterData>
                val gasMeters = pendingItems.filter {
                    it.meterType.equals(MeterType2.GAS) && it.isAMI()
                } as ArrayList<UsageMeterData>
                val waterMeters = pendingItems.filter {
                    it.meterType.equals(MeterType2.WATER) && it.isAMI()
                } as ArrayList<UsageMeterData>

                // The flags are only ever set to true here, never reset. Power maps to email, gas
                // to text and water to IVR. For example, one AMI gas meter plus a non-AMI power
                // meter sets only textSelected.
                if (powerMeters.isNotEmpty())
                    fragment.emailSelected = true
                if (gasMeters.isNotEmpty())
                    fragment.textSelected = true
                if (waterMeters.isNotEmpty())
                    fragment.ivrSelected = true

            }
        }
    }
}
