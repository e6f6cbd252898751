/*
 * Dispatches clicks on a UsageOverviewFragment by the action code given at construction. Codes 0
 * to 7 each select one behaviour, and any other code opens the chart dialog. Every branch reads
 * from and writes to that fragment: its binding, child fragment manager, meters, filter and view
 * models. Several branches dereference the binding with !!, so clicks must only reach them while
 * the fragment's view exists.
 */
package app.chart

import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.adapter.AdapterDelegates
import app.adapterdelegate.DelegatedAdapter
import app.base.DropDownMenu
import app.dispatch3.DispatchAdapter
import app.notificationpref.NotificationPreferenceViewModel
import app.util5.SelectedAccountHolder
import app.usage.overview.UsageOverviewFragment as UsageDialogFragment
import app.chart.UsageChartFragment as UsageOverviewDialogFragment
import app.util.AppUtils
import app.util.SessionManager
import app.util.helpers.BrowserNavigator
import app.utilitytab.UtilityTabItem
import com.pelnelio.scm.R
import kotlinx.coroutines.launch

class UsageActionClickListener(val fragment: UsageOverviewFragment, val action: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        when(action) {

            0 -> { fragment.resetUsage() }
            1 -> {
                // The rates page is only offered to signed-in users
                val url = if (SessionManager.getLoginData() != null) "https://utility.example/164/Water-and-Sewer-Rates" else null
                BrowserNavigator.openUrl(fragment.requireActivity(), AppUtils.buildUrlIntent(url), fragment.formatResourceStrings(R.string.ML_Usage_ChartTitle_WaterWaste, R.string.ML_Usage_ChartTitle_WaterWaste_default))
            }

            2 -> {
                // The primary chart's data is cleared before the filter dialog opens.
                fragment.binding!!.chartPrimary.setData(null)
                val sessionData = fragment.childFragmentManager
                val type = fragment.getUtilityTypeIndex()
                val dialog = fragment.getUsageFilter()

                val listener = DispatchAdapter(fragment, 0)
                // The return value is discarded; the dialog that gets shown is read back from
                // UsageDialogFragment.instance.
                UsageDialogFragment.newInstance(type, dialog, listener)
                // The tag lookup stops a second copy from being shown while one is already added.
                if (sessionData.findFragmentByTag("UsageDialogFragment")?.isAdded != true) {
                    UsageDialogFragment.instance?.show(sessionData, "UsageDialogFragment")
                }
            }

            3 -> {
                val meterList = fragment.getSelectedMeter()

                // Selecting "all meters" (compared without case) needs at least one AMI meter for
                // this type. Otherwise the selected meter itself must be AMI. A null meter fails
                // both checks, so it shows the toast and returns.
                if (meterList?.getMeterNumber().equals(fragment.formatResourceStrings(R.string.ML_Usage_email_notifications_All, R.string.ML_usage_CostChart_allMeter), ignoreCase = true)) {
                    val amiMeter = fragment.getMeterListForType().firstOrNull { it.isAMI() }
                    if (amiMeter == null) {
                        fragment.showToast(fragment.formatResourceStrings(R.string.ML_ToastMessage_UsageCurrentNotAvailable, R.string.ML_ToastMessage_UsageAMNotAvailable))
                        return
                    }
                } else if (meterList?.isAMI() != true) {
                    fragment.showToast(fragment.formatResourceStrings(R.string.ML_ToastMessage_UsageCurrentNotAvailable, R.string.ML_ToastMessage_UsageAMNotAvailable))
                    return
                }

                if (SessionManager.isLoggedIn()) {
                    val loginData = SessionManager.getLoginData()
                    if (null != loginData) {
                        val selectedAccountModel = SelectedAccountHolder.getSelectedAccount()
                        // Without a selected account, an empty service account number is sent.
                        var serviceAccountNo = selectedAccountModel?.getServiceAccountNumber() ?: ""
                        if (SelectedAccountHolder.getSelectedAccount()?.isNotOwner() != true) {
                            SelectedAccountHolder.getSelectedAccount()?.getCustomerNumber()
                        }
                        val spEmail = loginData.userId

                        fragment.hideKeyboard()
                        // The cast throws if the view model held there is not a
                        // NotificationPreferenceViewModel.
                        val viewModel = fragment.utilityViewModel.value as NotificationPreferenceViewModel
                        SelectedAccountHolder.getSelectedAccount()?.getAccountNumber()
                        viewModel.getPreference(serviceAccountNo, spEmail)
                    }
                }
            }

            4 -> {
                // Actions 4 and 5 differ only in the boolean passed to switchDateRange. A null
                // range does nothing, and the launch is tied to the fragment's lifecycleScope.
                val dateRange = fragment.getDateRange()
                dateRange?.let { startDateRange ->
                    fragment.lifecycleScope.launch { fragment.switchDateRange(startDateRange, false) }
                }
            }

            5 -> {
                val dateRange = fragment.getDateRange()
                dateRange?.let { endDateRange ->
                    fragment.lifecycleScope.launch { fragment.switchDateRange(endDateRange, true) }
                }
            }

            6-> {
                // Without a module host the click does nothing.
                fragment.getModuleHost()?.let { host ->
                    val meter = fragment.getSelectedMeter()
                    val type = fragment.getUtilityTypeIndex()
                    val uom = fragment.getUsageFilter().getFilterSelection().periodType
                    host.openModule(Bundle().apply {
                        // The meter entry is only added when a meter is selected; the utility type
                        // and unit always are.
                        meter?.let { putString("METER_DATE_KEY", it.getJsonString()) }
                        putInt("UTILITY_TYPE_KEY", type)
                        putString("UOM", uom)
                    }, "GREEN_BUTTOON_DOWNLOAD")
                }
            }

            7 -> {
                // Each utility type option is wrapped as a tab item for the drop-down list.
                var usageItems = arrayListOf<UtilityTabItem>()
                for(item in fragment.utilityTypeOptions) {
                    usageItems.add(UtilityTabItem(item))
                }
                val utilityDelegateAdapter = AdapterDelegates().apply {
                    register(1, DelegatedAdapter(fragment))
                }
                // The popup is anchored to cvMeters and kept in fragment.popupWindow.
                fragment.popupWindow = DropDownMenu(fragment.requireContext(), usageItems, utilityDelegateAdapter, fragment.binding!!.cvMeters,
                    DropDownItemListener(fragment, 0)).apply {
                    showAsDropDown(fragment.binding!!.cvMeters)
                }
                // The arrow glyph is switched to the down icon once the menu is shown.
                fragment.binding!!.arrowIcon.text = fragment.getString(R.string.arrow_down_icon)
            }

            else -> {
                // A fresh dialog is built on every click, but it is only shown when no dialog with
                // this tag is already added.
                fragment.binding!!.chartPrimary.setData(null)
                val childFragmentManager = fragment.childFragmentManager

                val dialogFragment = UsageOverviewDialogFragment()
                dialogFragment.arguments = null
                if (childFragmentManager.findFragmentByTag("UsageOverviewDialogFragment")
                        ?.isAdded != true
                ) {
                    dialogFragment.show(
                        childFragmentManager,
                        "UsageOverviewDialogFragment"
                    )
                }
            }
        }
    }
}
