/*
 * Builds the stop-service form when the fragment's form-data request returns, and supplies the
 * date range and options for its stop-date picker. onResult rebuilds the fragment's step list from
 * one of two raw step configs, chosen by whether a session is logged in. It then sets up the
 * stepper, recycler view and buttons, loads accounts into the option list, and copies saved
 * service details into matching fields. The handler keeps no state of its own; it reads and writes
 * fields on the wrapped fragment, such as steps, accounts, optionList, selectedOption,
 * accountInfo, stopDate and appointment. Date choices come back through setDate, which clears the
 * appointment and re-renders the current step.
 */
package app.stopservice

import com.pelnelio.scm.R

import app.form.SelectionItem
import app.registration.ui.FieldAdapter
import app.analytics.TicketAnalytics
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ViewClickHandler
import app.binding.AccountMapper
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.widget.SCMButton
import com.vikas442.stepper.Stepper
import app.common.FormResultListener
import net.ralmero.ApiConfig
import app.account2.CustomerAccount
import adapter.delegates.DateOptionSource
import adapter.delegates.OnFieldFocused
import coroutines2.IoDispatcher
import app.model3.DynamicFormData
import app.model3.FormSection
import app.model3.fields
import org.json.JSONObject
import resources.ResourceUtils
import steps.StepNumber
import text.StringUtils
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import java.util.Date

/**
 * All three interfaces work on the same fragment reference, so each callback sees whatever state
 * onResult last wrote to it.
 */
class StopServiceFormHandler(val fragment: StopServiceFragment) : FormResultListener, DateOptionSource, OnFieldFocused {
    /**
     * Looks up the appointmentTime field across every step by parameter name. If the field exists,
     * its validation is cleared and its rules are turned off, so a time chosen for an earlier stop
     * date is no longer checked. If no step has the field, or it has no rules, nothing changes for
     * that part.
     */
    private fun resetAppointmentTime()
    {
        val data = fragment.findFormItemByParameterName("appointmentTime", fragment.steps)
        if (data != null) {
            data.clearValidation()
            data.rules?.enabled = false
        }
    }

    /**
     * Order matters: the appointment and its time field are cleared before the new stop date is
     * stored, and the step view is refreshed last so it renders both changes. A null date, or a
     * null billCycleDates, sets stopDate to null.
     */
    private fun applyStopDate(date: Date?)
    {
        with(fragment)
        {
            appointment = null
            resetAppointmentTime()
            stopDate = date?.let { billCycleDates?.findBillByDate(it) }
            refreshStepView(false)
        }
    }

    // region DateOptionSource
    override fun getMinDate(dynamicFormData: DynamicFormData?): Date = fragment.billCycleDates?.lastDate ?: Date()
    /**
     * The picker runs from billCycleDates.lastDate to nextDueDate. When billCycleDates is null,
     * both bounds fall back to the current time, so the range collapses to one moment and
     * getDateOptions returns an empty list.
     */
    override fun getMaxDate(dynamicFormData: DynamicFormData): Date = fragment.billCycleDates?.nextDueDate ?: Date()
    override fun getDateOptions(dynamicFormData: DynamicFormData): List<Any?> = fragment.billCycleDates?.dates ?: arrayListOf()
    /**
     * The dynamicFormData argument is ignored, so any date field using this source writes the same
     * fragment stopDate.
     */
    override fun setDate(dynamicFormData: DynamicFormData?, date: Date?) = applyStopDate(date)
    // endregion

    // region OnFieldFocused
    override fun onFieldFocused(data: DynamicFormData) {
        // Passes false, as the date path does; only the final call in onResult passes true.
        fragment.refreshStepView(false)
    }
    // endregion

    // region FormResultListener
    override fun onResult(result: List<*>) {
        // The result list is never read. Everything comes from the fragment, its arguments and the
        // session, in this order: dismiss the dialog, map states, parse saved details, rebuild
        // steps, wire views, load accounts, prefill fields, then render.
        val fragment: StopServiceFragment = fragment
        fragment.dismissDialog()
        // Groups the fragment's already-loaded states under their countries.
        fragment.stateCountryMap = DynamicFormFragment.groupStatesByCountry(fragment.countries2, fragment.states)
        // If the key is missing, the default "{}" is returned. If the arguments bundle is null,
        // json is null and is replaced by "{}", so JSONObject never receives null.
        val json: String? = fragment.arguments?.getString("SAVE_FORM_DETAILS", "{}")
        fragment.serviceInfo = android.support.v4.media.session.b_2.m(JSONObject(json ?: "{}"))
        val steps: ArrayList<FormSection> = fragment.steps
        // The list is cleared in place because the fragment and the lookups below read this same
        // list. Without the clear, a second result would append a duplicate set of steps.
        steps.clear()
        // Logged-in users get stop_service_steps, and everyone else gets stop_service_steps_pre,
        // so field names found below depend on this choice.
        val isLoggedIn: Boolean = SessionManager.isLoggedIn()
        if (isLoggedIn) {
            steps.addAll(FormDataUtils.loadStepConfigs(R.raw.stop_service_steps))
        }
        else {
            steps.addAll(FormDataUtils.loadStepConfigs(R.raw.stop_service_steps_pre))
        }

        // Default selections are applied to every field before any saved value is written, so the
        // saved values set further down are applied on top of them.
        for (formSection in steps) {
            val items = formSection?.fields
            if (items != null) {
                FormFragment.applyDefaultSelections(items)
            }
        }

        val view: View? = fragment.view
        // The stepper spans totalSteps and restarts at step one on every result. Each later step
        // change calls updateStepButtons.
        val maxStepNumber: StepNumber = StepNumber.of(fragment.totalSteps)
        val stepNumber: StepNumber = StepNumber.ONE
        val stepper: Stepper? = fragment.binding?.layoutStepper?.stepper
        if (stepper != null) {
            stepper.maxStepNumber = maxStepNumber
        }
        if (stepper != null) {
            stepper.currentStepNumber = stepNumber
        }
        if (stepper != null) {
            stepper.setStepChangedListener { fragment.updateStepButtons() }
        }

        val binding = fragment.binding!!
        // The stepper is hidden when the loaded config has one step or none.
        AppUtils.setVisible(binding.layoutStepper.root, steps.size > 1)
        val recyclerView: RecyclerView = binding.recyclerView
        // Orientation 1 is RecyclerView's vertical orientation, with the list not reversed.
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, 1, false)
        recyclerView.itemAnimator = (
                    DefaultItemAnimator().apply {
                        // Change animations are off so field updates redraw in place instead of
                        // cross-fading.
                        supportsChangeAnimations = false
                    }
                )
        val visibleItems: ArrayList<Any> = fragment.visibleItems
        val map = fragment.createItemFactoryMap()
        // The adapter is stored on the fragment before it is attached, so other fragment methods
        // can reach it to refresh the list.
        fragment.recyclerViewAdapter = FieldAdapter(visibleItems, map)
        recyclerView.adapter = (fragment.recyclerViewAdapter)
        val buttons = binding.layoutButtons
        buttons.btnNext.setOnClickListener(
                ViewClickHandler(29, fragment, binding)
            )
        buttons.btnCancel.setOnClickListener(
                ReviewClickListener(fragment, 2)
            )
        buttons.btnSave.setOnClickListener(
                ReviewClickListener(fragment, 3)
            )

        // Two separate lookups are sent through TicketAnalytics with the view model's current
        // ticketAnalytics value. Each is preceded by its own showProgress call.
        fragment.showProgress()
        TicketAnalytics.sendWithCountry(fragment.stopServiceViewModel.ticketAnalytics.value, "GET_USER_COUNTRIES")
        fragment.showProgress()
        TicketAnalytics.sendWithCountry(fragment.stopServiceViewModel.ticketAnalytics.value, "GET_USER_STATES")
        if (SessionManager.isLoggedIn()) {
            // Accounts and options are cleared first so reloading does not duplicate entries.
            fragment.accounts.clear()
            fragment.optionList.clear()

            val list: MutableList<CustomerAccount?> = fragment.accounts
            list.addAll(ResourceUtils.loadAccounts(2, null, IoDispatcher.DEFAULT) as List<CustomerAccount?>)
            // The preselected account is the fragment's accountInfo if already set, otherwise the
            // session's current account. When both are null, only accounts whose
            // serviceAccountNumber is also null match in the loop.
            var currentAccount: CustomerAccount? = fragment.accountInfo

            if (currentAccount == null) {
                currentAccount = FormDataUtils.getCurrentAccount()
            }

            // Each account becomes one option: its value is the service account number (empty if
            // null), its label is the formatted nickname, and its detail is toString and the
            // number on two lines. If several accounts share the matching number, the last one
            // wins selectedOption and accountInfo.
            for (account: CustomerAccount? in fragment.accounts) {
                val generateOptionValue = account?.serviceAccountNumber
                val serviceAccountNumber = account?.serviceAccountNumber
                val toString = account?.toString()
                val accountId = "$toString\n$serviceAccountNumber"
                val formatNickName: String = AppUtils.formatNickName(account?.accountNickName)
                val optionItemNew = OptionItemImpl(generateOptionValue.orEmpty(), formatNickName, accountId)
                if (account?.serviceAccountNumber == currentAccount?.serviceAccountNumber) {
                    fragment.selectedOption = optionItemNew
                    fragment.accountInfo = account
                }
                fragment.optionList.add(optionItemNew)
            }

            // Runs once after the loop so it uses the final accountInfo.
            fragment.buildValidatedAccount()
        }

        // Prefilling happens only when the saved details carry a non-empty accountId; otherwise
        // every field keeps its default.
        if (AppUtils.isNotEmpty(fragment.serviceInfo?.accountId)) {
            val session = fragment.serviceInfo
            // mapAppointmentTime is cleared again below, either once the appointment time is
            // written or when its check fails.
            AccountMapper.mapStopService = true
            AccountMapper.mapAppointmentTime = true
            if (SessionManager.isLoggedIn()) {
                // When logged in, the saved account number and service address form the selected
                // option, with the address used as both label and detail. The field stores that
                // option's JSON, and the account whose number matches through StringUtils.equals
                // replaces accountInfo.
                fragment.findFormItemByName("selectStopAccount", steps)?.let {
                    val formData = SelectionItem(
                        OptionItemImpl(AppUtils.sanitize("${session?.accountNumber}"), AppUtils.sanitize("${session?.serviceAddress}"), AppUtils.sanitize("${session?.serviceAddress}"))
                    )
                    fragment.selectedOption = formData.selectedOption
                    it.setValue(it.name, "${formData.toJson()}")
                    val customerAccount = fragment.accounts.firstOrNull { account: CustomerAccount? ->
                        fragment.selectedOption?.let { option ->
                            val optionId = option.optionId()
                            optionId != null && StringUtils.equals(optionId, account?.serviceAccountNumber, true)
                        } == true

                    }
                    // If no account matches, accountInfo and the validated account built in the
                    // loop stay as they were.
                    if (customerAccount != null) {
                        fragment.accountInfo = customerAccount
                        fragment.buildValidatedAccount()
                    }
                }
            }
            else {
                // When logged out, no account list was loaded, so only the account number and the
                // property's postal code are filled in.
                fragment.findFormItemByName("accountNumber", steps)?.let { item ->
                    ResourceUtils.setFieldValue(session?.accountNumber, item, item.name)
                }
                fragment.findFormItemByName("zipCode", steps)?.let { item ->
                    ResourceUtils.setFieldValue(session?.propertyAddress?.postalCode as String?, item, item.name)
                }
            }

            // The opt-in field stores "1" only when textUpdatesOptIn is exactly true; false and
            // null both store "0".
            fragment.findFormItemByParameterName("optServiceOrderTextUpdates", steps)?.let { item ->
                item.setValue(item.name, if (session?.textUpdatesOptIn == true) "1" else "0")
            }

            // The saved ctr70 value is set as text on a details object built from the field. The
            // field then stores that object's fourth component as a string.
            fragment.findFormItemByName("ctr70", steps)?.let { item ->
                val formDetails = FormDataUtils.buildFormDetails(item)
                formDetails.setText(AppUtils.sanitize("${session?.saved("ctr70")}"))
                item.setValue(item.name, formDetails.fourth.toString())
            }

            fragment.findFormItemByParameterName("lblStopServiceDate", steps)?.let { item ->
                item.setValue(item.name, "${session?.stopDate}")
            }

            // The saved stopDate is parsed with the yyyyMMdd pattern twice: once to display it in
            // the long date pattern, and once to find the matching bill-cycle entry. If parsing
            // yields null, the field value and stopDate are both null.
            if (AppUtils.isNotEmpty(session?.stopDate)) {
                fragment.findFormItemByName("appointmentDate", steps)?.let { item ->
                    ResourceUtils.setFieldValue(session?.stopDate?.let {
                        AppUtils.parseDate(it, "yyyyMMdd")?.let {
                            FormDataUtils.formatDate(it, FormDataUtils.getLongDatePattern())
                        }
                    }, item, item.name)
                    fragment.stopDate = session?.stopDate?.let {
                        AppUtils.parseDate(it, "yyyyMMdd")
                    }?.let {
                        fragment.billCycleDates?.findBillByDate(it)
                    }
                }
            }

            // The saved appointment time is restored only while the flag is still set, the account
            // id is present and the saved stop date is not in the past.
            if (AccountMapper.mapAppointmentTime && AppUtils.isNotEmpty(session?.accountId) && AppUtils.isNotEmpty("${session?.appointmentTime}") && !DynamicFormFragment.isDateInPast(session?.stopDate)) {
                fragment.findFormItemByName("appointmentTime", steps)?.let { item ->
                    item.setValue(item.name, AppUtils.sanitize(AppUtils.sanitize("${session?.appointmentTime}")))
                    AccountMapper.mapAppointmentTime = false
                }
            } else AccountMapper.mapAppointmentTime = false

            // Address type: 0 standard, 1 PO box, 2 military, 3 foreign
            fragment.findFormItemByName("ctr21", steps)?.let { item: DynamicFormData ->
                when (session?.savedMailingAddress?.addressType?.toIntOrNull()) {
                    // Each recognised type stores a JSON object whose selectedItem is that type's
                    // option, keyed by the same name. A type that is missing, non-numeric or
                    // outside 0 to 3 leaves the field untouched.
                    0 -> {
                        val obj: JSONObject = JSONObject()
                        obj.put("selectedItem", OptionItemImpl("standard", "standard").toJson())
                        val jSONObjectToString: String = obj.toString()
                        item.setValue("standard", jSONObjectToString)
                    }
                    1 -> {
                        val obj: JSONObject = JSONObject()
                        obj.put("selectedItem", OptionItemImpl("poBox", "poBox").toJson())
                        val jSONObjectToString: String = obj.toString()
                        item.setValue("poBox", jSONObjectToString)
                    }
                    2 -> {
                        val obj: JSONObject = JSONObject()
                        obj.put("selectedItem", OptionItemImpl("military", "military").toJson())
                        val jSONObjectToString: String = obj.toString()
                        item.setValue("military", jSONObjectToString)
                    }
                    3 -> {
                        val obj: JSONObject= JSONObject()
                        obj.put("selectedItem", OptionItemImpl("foreign", "foreign").toJson())
                        val jSONObjectToString: String = obj.toString()
                        item.setValue("foreign", jSONObjectToString)
                    }
                }
            }

            // The same address type picks which group of fields receives the saved mailing
            // address; other values fill none. Reaching any branch implies that session and
            // savedMailingAddress are non-null, because a null anywhere in the chain makes the
            // subject null.
            when (session?.savedMailingAddress?.addressType?.toIntOrNull()) {
                0 -> {
                    fragment.findFormItemByParameterName("SStreetNumber", steps)?.let { item ->
                        ResourceUtils.setFieldValue(session.savedMailingAddress.houseNumber, item, item.name)
                    }
                    fragment.findFormItemByParameterName("SStreetName", steps)?.let { item ->
                        ResourceUtils.setFieldValue(session.savedMailingAddress.street, item, item.name)
                    }
                    fragment.findFormItemByParameterName("SAddressLine", steps)?.let { item ->
                        ResourceUtils.setFieldValue(session.savedMailingAddress.apartmentNumber, item, item.name)
                    }
                    fragment.findFormItemByParameterName("SCity", steps)?.let { item ->
                        ResourceUtils.setFieldValue(session.savedMailingAddress.city, item, item.name)
                    }
                    fragment.findFormItemByParameterName("SState", steps)?.let { item ->
                        ResourceUtils.setFieldValue(session.savedMailingAddress.region, item, item.name)
                    }
                    fragment.findFormItemByParameterName("SPostalcode", steps)?.let { item ->
                        ResourceUtils.setFieldValue(session.savedMailingAddress.postalCode, item, item.name)
                    }
                }
                1 -> {
                    // ctr29 gets the PO box only when addressType is exactly "1". For example,
                    // "01" parses to 1 and enters this branch, but ctr29 is filled with an empty
                    // string.
                    fragment.findFormItemByName("ctr29", steps)?.let { item: DynamicFormData ->
                        ResourceUtils.setFieldValue(session.savedMailingAddress.let { if (it.addressType == "1") it.poBox else "" }, item, item.name)
                    }
                    fragment.findFormItemByName("ctr30", steps)?.let { item: DynamicFormData ->
                        ResourceUtils.setFieldValue(session.savedMailingAddress.city, item, item.name)
                    }
                    fragment.findFormItemByName("ctr32", steps)?.let { item: DynamicFormData ->
                        ResourceUtils.setFieldValue(session.savedMailingAddress.postalCode, item, item.name)
                    }
                }
                2 -> {
                    fragment.findFormItemByName("ctr34", steps)?.let { item ->
                        ResourceUtils.setFieldValue(session.savedMailingAddress.houseNumber, item, item.name)
                    }
                    fragment.findFormItemByName("ctr35", steps)?.let { item ->
                        ResourceUtils.setFieldValue(session.savedMailingAddress.apartmentNumber, item, item.name)
                    }
                    fragment.findFormItemByName("ctr38", steps)?.let { item ->
                        ResourceUtils.setFieldValue(session.savedMailingAddress.postalCode, item, item.name)
                    }
                }
                3 -> {
                    fragment.findFormItemByParameterName("FStreetNumber", steps)?.let { item ->
                        ResourceUtils.setFieldValue(session.savedMailingAddress.houseNumber, item, item.name)
                    }
                    fragment.findFormItemByParameterName("FStreetName", steps)?.let { item ->
                        ResourceUtils.setFieldValue(session.savedMailingAddress.street, item, item.name)
                    }
                    fragment.findFormItemByParameterName("FAddressLine", steps)?.let { item ->
                        ResourceUtils.setFieldValue(session.savedMailingAddress.apartmentNumber, item, item.name)
                    }
                    fragment.findFormItemByParameterName("FCity", steps)?.let { item ->
                        ResourceUtils.setFieldValue(session.savedMailingAddress.city, item, item.name)
                    }
                    fragment.findFormItemByParameterName("FPostalcode", steps)?.let { item ->
                        ResourceUtils.setFieldValue(session.savedMailingAddress.postalCode, item, item.name)
                    }
                }
            }
        }
        // Rendered with true only after all steps, views and prefilled values are in place.
        fragment.refreshStepView(true)
        // The navigation event is logged once per result, after the form is shown.
        fragment.logAnalyticsEvent("Navigating to Stop Service", "", 1)
    }
    // endregion
}
