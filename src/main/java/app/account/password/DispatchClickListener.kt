/*
 * Runs one of many unrelated click actions from a single listener class. Each instance carries an
 * integer kind that picks a branch of onClick, plus a target and a payload that the branch casts
 * to the types it expects. A kind paired with the wrong objects therefore fails with a
 * ClassCastException when clicked, not when the listener is built. Many branches are retry
 * handlers: the payload is an ApiErrorDetails, and its tag decides whether, and which, request the
 * target fragment re-runs. Other branches build popups or navigation bundles, or toggle password
 * visibility in a form field.
 */
package app.account.password

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.text.method.HideReturnsTransformationMethod
import android.text.method.TransformationMethod
import android.view.View
import android.widget.RadioGroup

import app.menu2.ItemPopup
import app.help.MultiTypeAdapter
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.google.android.material.textfield.TextInputEditText
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMSwitchButton

import java.util.ArrayList
import java.util.HashMap

import org.json.JSONObject

import app.account.guest.GuestUserFragment
import app.account.guest.GuestUserFragment2
import app.alert.model.AlertItem
import app.base.BaseFragment
import app.binding.ActionDispatcher
import app.binding.AddressDaoHolder
import app.binding.DialogBuilder
import app.binding.ModuleHost
import databinding.FeedbackBinding
import app.binding2.ButtonPanelBinding
import app.binding2.DetailPanelBinding
import app.callback.DemandResponseFragment
import app.callback.DemandResponseListFragment
import app.callback.EfficiencyFragment
import app.callback.EnergyTipsFragment
import app.chart.UsageCompareFragment
import app.chooser.ChooserListener
import app.chooser.ChooserRow
import app.menu2.MenuItem2
import app.dashboard.ui.TaskDispatcher
import app.dialog.FeedbackFragment
import app.events.CalendarEvent
import app.account.password.FieldOf as FormField
import app.format.NumberFormatter
import app.network.NetworkRequestHandler
import app.databinding.EnrollmentBinding
import app.list.MultiSelectList
import app.login.otp.TwoFactorAuthFragment
import app.model.DeviceItem
import app.error2.ApiErrorDetails
import app.modules2.PlannedModuleData
import app.notificationpref.NotificationPreferenceViewModel
import app.notifications.ListFragment
import app.notifications.NotificationPreferencesFragment
import app.notifications.SettingsFragment
import app.options.ItemSelectionListener
import app.options.OptionListItem as OptionRow
import app.picker.OptionPickerFragment
import app.remote2.ApiEndpoint
import resources.ResourceUtils
import app.util4.StringResolver
import app.ui.PasswordMaskTransformationMethod
import app.usage.FilterLabels
import app.usage.listener.CompareOptionListener
import app.usage.meter.MeterSelectionListener
import app.usage.model.CompareOption
import app.usage.model.MeterOption
import app.usage.overview.UsageCompareFragment as OverviewUsageCompareFragment
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import contactus.FaqFragment
import contactus.FaqModulesFragment
import outage.view.OutageFragment
import outage.view.OutageFragment2
import outage.view.OutageFragment3
import outage.view.OutageTab
import outage.view.ViewByDialogFragment
import paymentmodule.DataViewListener
import paymentmodule.PaymentModuleData

/**
 * Shared click listener for many screens: [kind] selects the handler,
 * [target] and [payload] are the values that handler works on.
 */
class DispatchClickListener : View.OnClickListener {
    /**
     * Fixed at construction; values 0 to 28 have their own branches and every other value,
     * negatives included, falls through to the password-visibility toggle.
     */
    val kind: Int
    /**
     * Usually the screen, adapter or binding that receives the action; several branches accept
     * null here and then do nothing.
     */
    val target: Any?
    val payload: Any?

    constructor(kind: Int, target: Any?, payload: Any?) {
        this.kind = kind
        this.target = target
        this.payload = payload
    }

    /**
     * Retry form: the error becomes the payload and the fragment the target, which is the order
     * the error-handling branches cast them back in.
     */
    constructor(error: ApiErrorDetails, fragment: BaseFragment, kind: Int) {
        this.kind = kind
        this.payload = error
        this.target = fragment
    }

    override fun onClick(view: View) {
        when (this.kind) {
            // The error's tag is forwarded unchecked, so the dashboard decides what a given tag
            // means.
            0 -> {
                val fragment = target as DashboardFragment
                val error = payload as ApiErrorDetails
                fragment.showError(error.tag)
            }
            // A null host makes the click a no-op, but a host of any other type throws on the
            // cast.
            1 -> {
                val adapter = target as MultiTypeAdapter
                val device = payload as DeviceItem
                val listener = adapter.host as TfaDeviceListFragment?
                if (listener != null) {
                    listener.toggleDevice(device)
                }
            }
            // Builds a two-entry menu on the row's action icon; the entries carry the ids "22" and
            // "21", and an ActionDispatcher of kind 10 holding the row's presenter and device is
            // attached to the popup before it is shown.
            2 -> {
                val holder = target as DeviceHolder
                val device = payload as DeviceItem
                val adapter = holder.presenter
                val context = holder.itemView.context
                val menuIcon = holder.binding.actionIcon as IconTextView
                val popup = ItemPopup(context, menuIcon)
                val items = ArrayList<MenuItem2>()
                val firstTitle = StringResolver.resolve(2131951664, 2131951665)
                val firstSubtitle = ResourceUtils.getString(2131956327, "getString(...)")
                items.add(MenuItem2(8, "22", firstTitle, firstSubtitle))
                val secondTitle = StringResolver.resolve(2131951756, 2131951757)
                val secondSubtitle = ResourceUtils.getString(2131956318, "getString(...)")
                items.add(MenuItem2(8, "21", secondTitle, secondSubtitle))
                popup.t(items)
                popup.b = ActionDispatcher(10, adapter, device)
                ItemPopup.u(popup)
            }
            // Kinds 3, 4, 5, 7, 8 and 21 share one pattern: the matching call runs only when the
            // error tag equals the expected string, so errors from any other request are ignored
            // on click.
            3 -> {
                val fragment = target as TwoFactorAuthFragment
                val error = payload as ApiErrorDetails
                if (error.tag == "GET_2FA_DATA") {
                    fragment.requestOtpData()
                }
            }
            4 -> {
                val error = payload as ApiErrorDetails
                val fragment = target as FaqFragment
                if (error.tag == "GET_FAQ") {
                    fragment.fetchFaqs()
                }
            }
            5 -> {
                val error = payload as ApiErrorDetails
                val fragment = target as FaqModulesFragment
                if (error.tag == "GET_FAQ_MODULES") {
                    fragment.loadFaqModules()
                }
            }
            6 -> {
                val binding = target as app.notifications.PreferenceDetailBinding
                val fragment = payload as NotificationPreferencesFragment
                val tabLayout = binding.primaryControl.tabLayout
                // When no tab is selected the position is -1 and getTabAt returns null, so nothing
                // is fetched; a tab whose tag is not an AlertItem is skipped too.
                val tab = tabLayout.getTabAt(tabLayout.selectedTabPosition)
                if (tab != null) {
                    val tag = tab.tag
                    if (tag != null && tag is AlertItem) {
                        fragment.fetchPreferences(true, null, tag.code)
                    }
                }
            }
            7 -> {
                val fragment = target as NotificationPreferencesFragment
                val error = payload as ApiErrorDetails
                if (error.tag == "UPDATE_PREFERENCE") {
                    fragment.savePreferences(true)
                }
            }
            8 -> {
                val fragment = target as ListFragment
                val error = payload as ApiErrorDetails
                if (error.tag == "UPDATE_PREFERENCE") {
                    fragment.savePreferences()
                }
            }
            9 -> {
                val fragment = target as SettingsFragment
                val holder = payload as AddressDaoHolder
                // Cookies are cleared before the two-factor update is sent; with no signed-in user
                // an empty user id is passed, and the switch's checked state becomes the new
                // setting.
                SessionManager.clearCookies()
                val viewModel = fragment.viewModel.value as NotificationPreferenceViewModel
                val user = SessionManager.getUser()
                viewModel.updateTfa(
                    AppUtils.nullToEmpty(user?.userId),
                    (holder.second as SCMSwitchButton).isChecked == true
                )
            }
            10 -> {
                val dispatcher = target as TaskDispatcher
                val event = payload as CalendarEvent
                val navigator = (dispatcher.fragment as DemandResponseListFragment).getModuleNavigator()
                // Without a navigator the tap does nothing; otherwise the four event fields travel
                // as one JSON string under a single bundle key, so the receiving module must parse
                // that JSON.
                if (navigator != null) {
                    val bundle = Bundle()
                    val json = JSONObject()
                    json.put("EventID", event.eventId)
                    json.put("Manufacturer", event.manufacturer)
                    json.put("Model", event.model)
                    json.put("LicensePlateNumber", event.licensePlateNumber)
                    bundle.putString("com.pelnelio.scm.DR_EVENT", json.toString())
                    navigator.openModule(bundle, "DR_EVENT_DETAIL")
                }
            }
            11 -> {
            }
            // Opens the module whose id the tapped menu item carries, with no arguments.
            12 -> {
                val list = target as MultiSelectList
                val menuOption = payload as MenuItem2
                val navigator = (list.target as EfficiencyFragment).getModuleNavigator()
                if (navigator != null) {
                    navigator.openModule(null, menuOption.moduleId)
                }
            }
            13 -> {
                val error = payload as ApiErrorDetails
                val fragment = target as UsageCompareFragment
                val tag = error.tag
                // Only two tags are handled: a compare failure redraws with the default colors,
                // while a meter-type failure clears cookies and sends the meter-type request
                // again; any other tag is ignored.
                if (tag == "GET_COMPARE") {
                    fragment.initDefaultColors()
                } else if (tag == "GET_METER_TYPE") {
                    fragment.clearCookies()
                    val repository = fragment.getViewModel().repository
                    val params = HashMap<String, String>()
                    val user = SessionManager.getUser()
                    params["UserId"] = AppUtils.nullToEmpty(user?.userId)
                    // With no selected account both account fields become empty strings instead of
                    // being omitted.
                    params["AccountNumber"] = FormDataUtils.getSelectedAccount()?.getAccountNumber() ?: ""
                    params["UtilityAccountNumber"] = FormDataUtils.getSelectedAccount()?.getAccountNumber() ?: ""
                    params["LanguageCode"] = FormDataUtils.getLanguageCode()
                    repository.makeRequest(ApiEndpoint.meterType, "GET_METER_TYPE", params)
                }
            }
            // Kinds 14 and 15 only unwrap the option's value and hand it to the listener.
            14 -> {
                val listener = target as MeterSelectionListener
                val option = payload as MeterOption
                listener.onMeterSelected(option.value)
            }
            15 -> {
                val listener = target as CompareOptionListener
                val option = payload as CompareOption
                listener.onOptionSelected(option.value)
            }
            // Kinds 16 and 17 pass the raw tag to the fragment's static retry helper, which
            // decides what to repeat.
            16 -> {
                val fragment = target as OutageFragment
                val error = payload as ApiErrorDetails
                OutageFragment.retryRequest(fragment, error.tag)
            }
            17 -> {
                val fragment = target as OutageFragment3
                val error = payload as ApiErrorDetails
                OutageFragment3.retryRequest(fragment, error.tag)
            }
            18 -> {
                val holder = target as NetworkRequestHandler
                val dialog = payload as ViewByDialogFragment
                // Only the one checked button maps to 1 (county); any other checked id, including
                // -1 when nothing is checked, maps to 2 (area).
                val viewBy = if ((holder.radioGroup as RadioGroup).checkedRadioButtonId == 2131363251) 1 else 2
                val listener = dialog.listener
                if (listener != null) {
                    val outageFragment = listener as OutageFragment2
                    val isCounty = viewBy == 1
                    outageFragment.isCounty = isCounty
                    // County data is shown as already held, while an empty area list triggers a
                    // fetch instead of showing nothing.
                    if (isCounty) {
                        outageFragment.showOutages(outageFragment.countyList)
                    } else {
                        val list = outageFragment.areaList
                        if (list.size > 0) {
                            outageFragment.showOutages(list)
                        } else {
                            outageFragment.fetchOutages()
                        }
                    }
                }
                // Dismissed even when no listener is attached, so the dialog never stays open
                // after this click.
                dialog.dismiss()
            }
            19 -> {
                val binding = target as DetailPanelBinding
                val dialog = payload as OverviewUsageCompareFragment
                val unit: String
                // Unit choice: the first known button gives "D", any unknown id gives "G", and the
                // second depends on meter type.
                when ((binding.unitRadioGroup as RadioGroup).checkedRadioButtonId) {
                    2131363282 -> unit = "D"
                    2131363283 -> {
                        val meterType = dialog.meterType
                        // Traced: meterType 1 gives "kWh", 2 gives "C", 3 gives "C", 4 gives
                        // "kWh"; so "kWh" results only for 1 and 4.
                        unit = if (meterType != 1 && (meterType == 2 || meterType != 4)) "C" else "kWh"
                    }
                    else -> unit = "G"
                }
                val mode: String
                // Four interval buttons map to "1" to "4"; any other id falls back to "2".
                when ((binding.intervalRadioGroup as RadioGroup).checkedRadioButtonId) {
                    2131363255 -> mode = "2"
                    2131363257 -> mode = "3"
                    2131363256 -> mode = "4"
                    2131363254 -> mode = "1"
                    else -> mode = "2"
                }
                // The non-null assertion throws if no filter is selected yet, so this branch
                // expects the dialog to hold a selection.
                val filter = dialog.selectedFilter?.getFilter()
                filter!!.interval = mode
                filter.unit = unit
                val currentFilter = dialog.selectedFilter?.getFilter()
                val selectedInterval = currentFilter?.interval
                // An analytics entry is logged only when the interval differs from the one the
                // dialog opened with and the label map has a pair for it; the unit check below
                // follows the same rule and uses the same map.
                if (dialog.initialFilter?.getFilter()?.interval != selectedInterval) {
                    val pair = FilterLabels.labelMap[selectedInterval]
                    if (pair != null) {
                        OverviewUsageCompareFragment.logFilterChange(dialog, pair.first, pair.second)
                    }
                }
                val selectedUnit = currentFilter?.unit
                if (dialog.initialFilter?.getFilter()?.unit != selectedUnit) {
                    val pair = FilterLabels.labelMap[selectedUnit]
                    if (pair != null) {
                        OverviewUsageCompareFragment.logFilterChange(dialog, pair.first, pair.second)
                    }
                }
                // The compare fragment receives the dialog's filter, then refreshes its filter
                // views before redrawing with the default colors.
                val listener = dialog.listener
                if (listener != null) {
                    val state = dialog.selectedFilter!!
                    val compareFragment = listener.target as UsageCompareFragment
                    compareFragment.usageFilter = state
                    compareFragment.updateFilterViews()
                    compareFragment.initDefaultColors()
                }
            }
            // Offers three metric choices anchored on the clicked view; a ModuleHost holding the
            // binding, fragment and currency label is attached to the popup.
            20 -> {
                val binding = target as EnrollmentBinding
                val fragment = payload as DemandResponseFragment
                val items = ArrayList<MenuItem2>()
                val currency = FormDataUtils.getCurrencyLabel()
                val energyLabel = FormDataUtils.getLabel(2131954358) + " (kWh)"
                // Items are created with kind 12 and ids "1", "2" and "3" in a fixed order, so
                // each id stays tied to one label.
                items.add(MenuItem2(12, "1", energyLabel, null))
                val costLabel = NumberFormatter.join(FormDataUtils.getLabel(2131954358), " (", FormDataUtils.getCurrencyLabel(), ")")
                items.add(MenuItem2(12, "2", costLabel, null))
                val incentivesLabel = ResourceUtils.concat("Incentives (", FormDataUtils.getCurrencyLabel(), ")")
                items.add(MenuItem2(12, "3", incentivesLabel, null))
                val context = view.context
                val popup = ItemPopup(context, view)
                popup.t(items)
                popup.b = ModuleHost(binding, fragment, currency)
                ItemPopup.u(popup)
            }
            // Unlike the other retry branches, this one sends analytics rather than repeating a
            // request, and only for the matching tag.
            21 -> {
                val error = payload as ApiErrorDetails
                val fragment = target as EnergyTipsFragment
                if (error.tag == "ENERGY_EFFICIENCY") {
                    fragment.sendTipTypeAnalytics()
                }
            }
            // A null list ignores the tap; otherwise the outage data and the fragment's current
            // county and planned flags go into the bundle for the detail module.
            22 -> {
                val planned = payload as PlannedModuleData
                val list = target as MultiSelectList?
                if (list != null) {
                    val outageData = planned.outageData
                    val outageFragment = list.target as OutageFragment2
                    val navigator = outageFragment.getModuleNavigator()
                    if (navigator != null) {
                        val isCounty = outageFragment.isCounty
                        // Planned is true only when the fragment's outage type is the PLANNED tab;
                        // every other type is sent as false.
                        val isPlanned = outageFragment.outageType == OutageTab.PLANNED
                        val bundle = Bundle()
                        bundle.putParcelable("extra_outage_data", outageData)
                        bundle.putBoolean("extra_is_county", isCounty)
                        bundle.putBoolean("extra_is_planned", isPlanned)
                        navigator.openModule(bundle, "OUTAGE_LIST_DETAIL")
                    }
                }
            }
            // Both form fields must already exist; either being null throws at its non-null
            // assertion.
            23 -> {
                val fragment = target as FeedbackFragment
                val binding = payload as FeedbackBinding
                val fields = ArrayList<Any?>()
                val firstField = fragment.firstField
                fields.add(firstField!!.item)
                val secondField = fragment.secondField
                fields.add(secondField!!.item)
                val context = fragment.requireContext()
                val dialogBuilder = DialogBuilder(context)
                // The listener is set before showFields so the dialog can report through an
                // ActionDispatcher of kind 17 carrying the binding and fragment.
                dialogBuilder.listener = ActionDispatcher(17, binding, fragment)
                dialogBuilder.showFields(fields as MutableList<FormField<*>>)
            }
            // Tapping the option that is already selected (ids compared ignoring case) only closes
            // the dialog; any other option is stored first.
            24 -> {
                val row = payload as OptionRow
                val listener = target as ItemSelectionListener?
                if (listener != null) {
                    val picker = listener as OptionPickerFragment
                    val option: OptionItem = row.option
                    val selected = picker.selectedOption
                    // With no selection yet this compares null with the option's id, which is
                    // false for any non-null id, so the first tap selects.
                    if (selected?.getOptionId().equals(option.getOptionId(), ignoreCase = true)) {
                        val dialogFragment = picker.optionDialog
                        if (dialogFragment != null) {
                            val dialog: Dialog? = dialogFragment.dialog
                            if (dialog is BottomSheetDialog) {
                                dialog.behavior.isHideable
                            }
                            dialogFragment.dismiss()
                        }
                    } else {
                        // The order is: store the option, refresh the picker, close the dialog,
                        // then report the change.
                        picker.selectedOption = option
                        picker.updateSelection()
                        val dialogFragment = picker.optionDialog
                        if (dialogFragment != null) {
                            val dialog: Dialog? = dialogFragment.dialog
                            if (dialog is BottomSheetDialog) {
                                dialog.behavior.isHideable
                            }
                            dialogFragment.dismiss()
                        }
                        picker.onOptionChanged()
                    }
                }
            }
            25 -> {
                val row = payload as ChooserRow
                val listener = target as ChooserListener?
                if (listener != null) {
                    listener.onItemSelected(row.value)
                }
            }
            // The tag is asserted non-null here, so an error without a tag throws; the next branch
            // passes a nullable tag instead.
            26 -> {
                val fragment = target as GuestUserFragment
                val error = payload as ApiErrorDetails
                val tag = error.tag!!
                GuestUserFragment.handleError(fragment, tag)
            }
            27 -> {
                val fragment = target as GuestUserFragment2
                val error = payload as ApiErrorDetails
                GuestUserFragment2.onTagEvent(fragment, error.tag)
            }
            // Forwards the payment method data only when a listener is present.
            28 -> {
                val data = payload as PaymentModuleData
                val listener = target as DataViewListener?
                if (listener != null) {
                    listener.onPaymentMethodSelected(data.paymentMethodData)
                }
            }
            else -> {
                // Target and payload may be different fields: the visibility flag is read and
                // flipped on the target, while the text and notification belong to the payload.
                val itemContentView = target as FormField<*>
                val formField = payload as FormField<*>
                // Each click flips the flag; true shows plain text, false applies the mask.
                itemContentView.isPasswordVisible = !itemContentView.isPasswordVisible
                val method: TransformationMethod = if (itemContentView.isPasswordVisible) {
                    HideReturnsTransformationMethod.getInstance()
                } else {
                    PasswordMaskTransformationMethod()
                }
                val editText: TextInputEditText = formField.editText as TextInputEditText
                editText.setTransformationMethod(method)
                formField.notifyValueChanged(formField, editText.getText().toString(), itemContentView.isPasswordVisible)
                // Puts the cursor back after the last character once the transformation has been
                // swapped.
                editText.setSelection(editText.getText().toString().length)
            }
        }
    }
}
