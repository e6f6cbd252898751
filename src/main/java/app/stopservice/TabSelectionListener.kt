/*
 * One TabLayout listener serves nine screens plus a billing default, chosen by the override code;
 * target is cast to the screen that code expects, and the tab's tag carries the key, enum or
 * module name the selection acts on. Selection sets the screen's module or filter and refreshes
 * it. Reselection repeats that for codes 2 to 6, only reselects the type for 1, does nothing for 7
 * and 8, and for 0 only checks the application instance. Only the billing default reacts to
 * unselection, storing the departing tab's type as pending. A tag of the wrong type makes the hard
 * casts throw.
 */
package app.stopservice

import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.application.GlobalAccess
import app.language.NotificationType
import billing.payment.BillingFragment
import app.chart.UsageTabsFragment
import outage.view.OutageFragment
import outage.view.OutageTab as OutageTabs
import model2.DemandResponsePeriod as DREventFilterType
import model2.DemandResponseStatus as DREventType
import model2.TipSection as EfficiencyTipGoal
import app.callback.DemandResponseFragment
import app.callback.DemandResponseListFragment
import app.callback.SavingTipsFragment
import app.callback.EnergyTipsFragment as WaysToSaveFragment
import app.callback.WaysToSaveTab
import app.attachment.ui.NotificationInboxFragment
import app.util.AppUtils
import app.navigation.FragmentUtils
import app.common2.MiscHelper

class TabSelectionListener(val target: Any, val override: Int) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab?) {
        when (override) {
            0 -> {
                val notificationType = tab?.getTag() as? NotificationType
                // The tabs scroll first; a tab without a NotificationType tag scrolls but opens
                // nothing, while a tagged one opens its key's module with the fragment's own
                // arguments.
                target as ServiceFragment
                AppUtils.scrollTabs(target.binding!!.tlService)
                // requires the application instance to be initialised
                GlobalAccess.instance!!
                if (notificationType != null) {
                    target.openModule(target.arguments, notificationType.key)
                }
            }
            1 -> {
                val notificationType = tab?.getTag() as? NotificationType
                GlobalAccess.instance!!
                // Both texts use the tab's formatted label; if formatLabel returns "Billing" they
                // read "Billing notifications" and "Billing tab is selected". The event is tracked
                // even when the tag is not a NotificationType.
                val titleTab = "{TabName} notifications".replace(
                    "{TabName}",
                    AppUtils.formatLabel(notificationType?.label),
                    false
                )
                val message = "{TabName} tab is selected".replace(
                    "{TabName}",
                    AppUtils.formatLabel(notificationType?.label),
                    false
                )
                target as NotificationInboxFragment
                NotificationInboxFragment.trackNotificationEvent(target, titleTab, message)
                if (notificationType != null) {
                    target.selectNotificationType(notificationType)
                }
            }
            2 -> {
                // The tag must be a String; a null tab or any other tag throws on this cast.
                val module = tab?.getTag() as String
                target as UsageTabsFragment
                AppUtils.scrollTabs(target.binding!!.tlUsage)
                target.openModule(target.arguments, module);
            }
            3 -> {
                val tabKey = tab?.getTag()
                target as OutageFragment
                // Only CURRENT and PLANNED are logged, but selectTab runs for any OutageTabs tag.
                if (tabKey == OutageTabs.CURRENT) {
                    OutageFragment.logTabChange(
                        target,
                        "Current Outage Selection",
                        "Change tab to current outage"
                    )
                } else if (tabKey == OutageTabs.PLANNED) {
                    OutageFragment.logTabChange(
                        target,
                        "Planned Outage Selection",
                        "Change tab to planned outage"
                    )
                }
                OutageFragment.selectTab(target, tab?.getTag() as OutageTabs)
            }
            4 -> {
                val type = tab?.tag as DREventFilterType
                target as DemandResponseFragment
                // refreshList takes no arguments, so the new period reaches it only through
                // filterType set just before.
                target.filterType = type
                target.refreshList()
            }
            5 -> {
                val type = tab?.tag as DREventType
                target as DemandResponseListFragment
                target.eventType = type
                // selectedEvents() is evaluated after eventType changes, so the list shown matches
                // the new tab.
                target.showEvents(target.selectedEvents())
            }
            6 -> {
                val tag = tab?.tag
                target as SavingTipsFragment
                SavingTipsFragment.applyGoal(target, tag as EfficiencyTipGoal)
            }
            7 -> {
                val tag = tab?.tag
                target as WaysToSaveFragment
                // The tab's WaysToSaveTab is stored, the description shows only for REBATES, and
                // the tab index is written into the arguments under "Tab"; without arguments
                // nothing is written.
                target.tipType = tag as WaysToSaveTab

                if (target.tipType == WaysToSaveTab.REBATES) {
                    AppUtils.show(target.binding!!.tvTabDesc)
                } else {
                    AppUtils.hide(target.binding!!.tvTabDesc)
                }
                target.arguments?.let { it.putInt("Tab", (target.tipType).index) }
                target.hideKeyboard()
                target.sendTipTypeAnalytics()
                AppUtils.scrollTabs(target.binding!!.tlWaysToSaveList)


            }

            8 -> {
                target as ViewPager
                // Keeps a ViewPager in step with the tabs by position; tab must be non-null here.
                target.setCurrentItem(tab!!.position)
            }
            else -> {
                val notificationType = tab?.getTag() as? NotificationType
                GlobalAccess.instance!!
                // Selecting billing programs clears the child back stack and shows the programs
                // sheet instead of opening a module.
                val value = notificationType?.key == "BILLING_PROGRAMS"
                target as BillingFragment
                if (value) {
                    FragmentUtils.clearBackStack(target.childFragmentManager)
                    MiscHelper.showProgramsSheet(target.childFragmentManager)
                } else {
                    // Other tabs open their module with null arguments, unlike codes 0 and 2,
                    // which pass the fragment's arguments.
                    if (notificationType != null) {
                        target.openModule(null, notificationType.key);
                    }
                }
            }
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        when (override) {
            // Codes 0 to 8 ignore unselection.
            0,1,2,3,4,5,6,7,8 -> {}
            else -> {
                target as BillingFragment
                // A null tab throws here, unlike in most handlers; a tag that is not a
                // NotificationType stores null.
                val tag = tab!!.getTag() as? NotificationType
                target.pendingModule = tag
            }
        }
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
        when (override) {
            0 -> {
                // Reselecting a code-0 tab only checks the application instance; the module is not
                // reopened and the tabs do not scroll.
                GlobalAccess.instance!!
            }
            1 -> {
                // Unlike selection, reselection tracks no event.
                val notificationType = tab?.getTag() as? NotificationType
                GlobalAccess.instance!!
                if (notificationType != null) {
                    (target as NotificationInboxFragment).selectNotificationType(notificationType)
                }
            }
            2 -> {
                // Reopens the module without scrolling the tabs.
                val module = tab?.getTag() as String
                (target as UsageTabsFragment).openModule(
                    target.arguments,
                    module
                );
            }
            3 -> {
                // Unlike selection, no tab change is logged.
                val tabKey = tab?.getTag() as OutageTabs
                OutageFragment.selectTab(target as OutageFragment, tabKey);
            }
            4 -> {
                val type = tab?.tag as DREventFilterType
                target as DemandResponseFragment
                target.filterType = type
                target.refreshList()
            }
            5 -> {
                val type = tab?.tag as DREventType
                target as DemandResponseListFragment
                target.eventType = type
                target.showEvents(target.selectedEvents())
            }
            6 -> {
                val tag = tab?.tag
                target as SavingTipsFragment
                SavingTipsFragment.applyGoal(target, tag as EfficiencyTipGoal)
            }
            7, 8 -> {
            }
            else -> {
                val notificationType = tab?.getTag() as? NotificationType
                // Reselecting billing programs clears the child back stack and shows the sheet
                // again; other tabs are left as they are.
                if (notificationType?.key == "BILLING_PROGRAMS") {
                    FragmentUtils.clearBackStack((target as BillingFragment).childFragmentManager)
                    MiscHelper.showProgramsSheet(target.childFragmentManager)
                }
                GlobalAccess.instance!!
            }
        }
    }

}
