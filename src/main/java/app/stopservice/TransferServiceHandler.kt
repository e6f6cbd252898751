/*
 * Feeds the results of the transfer-service screen's background requests back into
 * TransferServiceFragment. Each handler instance is tied to one caseIndex, and when invoked it
 * unwraps the Resource data and updates the fragment. The cases load countries and states,
 * validate the account (possibly handing off to an MFA sheet), load meters for each address, build
 * appointment date schedules, check premise and customer eligibility, load account details, verify
 * an address, and finish a save or submit. Countries and states fill both the fragment and
 * CacheStore. The fragment's currentStep decides which half of the meter and date cases runs, and
 * several cases end by calling goToNextStep.
 */
package app.stopservice

import com.pelnelio.scm.R

import app.account.model.AccountDetail
import app.account.model.BillCycleDates
import app.account.model.CustomerEligibilityData
import app.account.model.PremiseEligibility
import app.account.model.RequestServiceResult
import app.binding.AccountMapper
import app.form.ItemGroup
import app.init2.BillingServiceProvider
import app.result.Resource
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.UiHelper
import app.util.helpers.ListUtils
import app.util.reformatDate
import app.login.otp.ServiceAuthType
import app.constants.CacheStore
import com.google.gson.Gson
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.module.common.model.SCMCountry
import com.pelnelio.scm.module.common.model.SCMState
import com.pelnelio.scm.module.registration.model.ValidatedAccount
import app.account.model.PremiseMeter as MeterItem
import app.account.model.BillCycleEntry as BillingDates
import app.model3.DynamicFormState

/**
 * A single class serves every callback: caseIndex picks the branch in invoke, and any index
 * outside 0..8 falls through to the save/submit branch at the end.
 */
class TransferServiceHandler(@JvmField val fragment: TransferServiceFragment, @JvmField val caseIndex: Int) : Function1<Any?, Unit> {
    /**
     * Each branch casts result to Resource without a check, so a null or non-Resource result
     * throws. When data is null the branch returns before changing anything, including the
     * progress dialog.
     */
    override fun invoke(result: Any?) {
        when (caseIndex) {
            0 -> {
                val countries = (result as Resource<*>).data as ArrayList<SCMCountry>? ?: return
                // The cached country list is replaced rather than merged, so the latest load wins.
                CacheStore.countries.clear()
                CacheStore.countries.addAll(countries)
                fragment.countries.clear()
                fragment.countries.addAll(countries)
                // Re-resolves the earlier selection against the fresh list by matching its
                // countryCode against either the code or the name of each entry. If nothing
                // matches, selectedCountry becomes null. For example, a prior selection with code
                // USA survives if the list holds an entry whose countryCode or countryName is USA.
                fragment.selectedCountry = fragment.countries.filterIsInstance<SCMCountry>().firstOrNull {
                    it.countryCode == fragment.selectedCountry?.countryCode ||
                            it.countryName == fragment.selectedCountry?.countryCode
                }
                // Countries and states load independently. Whichever list arrives second finds the
                // other one non-empty, closes the dialog and builds the map, so the map is never
                // built from only one list.
                if (fragment.states.isNotEmpty()) {
                    fragment.dismissDialog()
                    fragment.buildStateCountryMap()
                }
            }

            1 -> {
                val states = (result as Resource<*>).data as ArrayList<SCMState>? ?: return
                // The fragment keeps one state per stateCode, but the cache on the next line
                // stores the raw list, duplicates included.
                fragment.states = states.distinctBy { it.stateCode }
                // The key is the selected country's code, or USA when no country is selected.
                CacheStore.statesByCountry[fragment.selectedCountry?.countryCode ?: "USA"] = states
                // Same re-resolution as for countries: the old state's code is compared to each
                // entry's code and name, and the selection becomes null when nothing matches.
                fragment.selectedState = fragment.states.firstOrNull {
                    it.stateCode == fragment.selectedState?.stateCode ||
                            it.stateName == fragment.selectedState?.stateCode
                }
                // This mirrors the country branch, so the map is built once both lists are
                // present.
                if (fragment.countries.isNotEmpty()) {
                    fragment.dismissDialog()
                    fragment.buildStateCountryMap()
                }
            }

            2 -> {
                val account = (result as Resource<*>).data as ValidatedAccount? ?: return
                fragment.dismissDialog()
                // The account is stored before the MFA check, so the MFA sheet and the later steps
                // both read it from the fragment.
                fragment.validatedAccount = account
                // MFA accounts stop here. The account number and zip code typed into the form go
                // to the MFA sheet, and the tracking, meter reset and account-detail load below
                // are skipped in this call.
                if (account.isMFA) {
                    val accountNumber = AppUtils.nullToEmpty(
                        fragment.findFormItemByName("accountNumber", fragment.getFormItems())?.state?.value
                    )
                    val postalCode = AppUtils.nullToEmpty(
                        fragment.findFormItemByName("zipCode", fragment.getFormItems())?.state?.value
                    )
                    fragment.showMfaSheet(
                        ServiceAuthType.TRANSFER_SERVICE, account,
                        DynamicFormState(accountNumber, 5, postalCode), fragment.sessionToken
                    )
                    return
                }
                // Records an analytics event, putting the validated account's service address into
                // the message template in place of the placeholder.
                fragment.trackTransferEvent(
                    "Transfer service validation for stop service address: <{detailsPlaceHolder}>".replace(
                        "{detailsPlaceHolder}",
                        AppUtils.nullToEmpty(fragment.validatedAccount?.getServiceAddress().toString()),
                        false
                    ),
                    "Transfer Service Validation for Stop Service"
                )
                // Clears move-out meters and the stop service type options left from an earlier
                // validation, and turns off move-out meter preselection, before the new account's
                // step updates and detail load run.
                fragment.moveOutMeters.clear()
                fragment.findFormItemByName("lblStopServiceTypeItem", fragment.getFormItems())?.setOptions(ArrayList())
                AccountMapper.moveOutEnabled = false
                fragment.applyStepSpecificUpdates()
                fragment.loadAccountDetails()
            }

            3 -> {
                val meters = (result as Resource<*>).data as List<MeterItem>? ?: return
                fragment.dismissDialog()
                // Step 0 works on the stop premise: it fills moveInMeters, applies
                // moveOutMeterTypes and checks eligibility for getStopPremiseNumber. Every other
                // step works on the moveInAddress premise.
                val isStopStep = fragment.currentStep == 0
                // No meters means the flow cannot continue. An alert with support contact details
                // is shown and the step does not change. Step 0 takes both phone and email from
                // FormDataUtils, while other steps take the phone from BillingServiceProvider.
                if (meters.isEmpty()) {
                    val contact = FormDataUtils.getSupportContact(FormDataUtils)
                    val message = if (isStopStep) {
                        fragment.formatResourceStrings(2131955462, 2131955463)
                            .replace("{CustomerServiceNumber}", contact.supportPhoneNumber, false)
                            .replace("{CustomerServiceEmail}", contact.emailAddress, false)
                    } else {
                        fragment.formatResourceStrings(2131955366, 2131955367)
                            .replace("{customerServiceNumber}", BillingServiceProvider.customerServiceNumber(), false)
                            .replace("{customerEmailAddress}", FormDataUtils.getSupportContact(FormDataUtils).emailAddress, false)
                    }
                    UiHelper.showAlertDialog(message, fragment.requireActivity())
                    return
                }
                if (fragment.currentStep == 0) {
                    fragment.moveInMeters.clear()
                    fragment.moveInMeters.addAll(meters)
                    // Meter types are preselected only when move-out is enabled, moveDetails has a
                    // summaryId and it lists move-out meter types. Otherwise the flag is cleared
                    // here, so later code sees preselection as off.
                    if (AccountMapper.moveOutEnabled && AppUtils.hasValue(fragment.moveDetails?.summaryId) && !fragment.moveDetails?.moveOutMeterTypes.isNullOrEmpty()) {
                        // applyMeterTypes receives false for this side and the move-out meter
                        // list, the stop service type form item, the stored types and the freshly
                        // loaded meters.
                        fragment.findFormItemByName("lblStopServiceTypeItem", fragment.getFormItems())?.let { item ->
                            AccountMapper.applyMeterTypes(
                                false, fragment.moveOutMeters, item,
                                fragment.moveDetails?.moveOutMeterTypes ?: emptyList(), fragment.moveInMeters
                            )
                        }
                    } else {
                        AccountMapper.moveOutEnabled = false
                    }
                    // The meter summary is built from the list just loaded, after any preselection
                    // above.
                    fragment.buildMeterSummary(fragment.moveInMeters)
                    if (fragment.findFormItemByParameterName("streetAddressMap", fragment.getFormItems()) != null) {
                    }
                    fragment.refreshStepItems()
                    // Eligibility is requested only after the meters are stored and the step items
                    // refreshed, using the stop premise number, the literal T and the validated
                    // account's utility id.
                    fragment.getRequestViewModel().fetchPremiseEligibility(
                        fragment.getStopPremiseNumber(), "T", fragment.validatedAccount?.getUtilityId().toString()
                    )
                } else {
                    fragment.meterList.clear()
                    fragment.meterList.addAll(meters)
                    // This is the start-side counterpart of the check above, using moveInEnabled,
                    // moveInMeterTypes, the lblServiceTypeItem item and moveInMeterList.
                    if (AccountMapper.moveInEnabled && AppUtils.hasValue(fragment.moveDetails?.summaryId) && !fragment.moveDetails?.moveInMeterTypes.isNullOrEmpty()) {
                        fragment.findFormItemByName("lblServiceTypeItem", fragment.getFormItems())?.let { item ->
                            AccountMapper.applyMeterTypes(
                                true, fragment.moveInMeterList, item,
                                fragment.moveDetails?.moveInMeterTypes ?: emptyList(), fragment.meterList
                            )
                        }
                    } else {
                        AccountMapper.moveInEnabled = false
                    }
                    fragment.buildMeterSummary(fragment.meterList)
                    if (fragment.findFormItemByParameterName("streetAddressMapMoveIn", fragment.getFormItems()) != null) {
                    }
                    fragment.refreshStepItems()
                    // Eligibility for the start side uses the moveInAddress premise number in
                    // place of the stop premise.
                    fragment.getRequestViewModel().fetchPremiseEligibility(
                        AppUtils.nullToEmpty(fragment.moveInAddress?.premiseNumber), "T", fragment.validatedAccount?.getUtilityId().toString()
                    )
                }
                Gson().toJson(fragment.moveInMeters)
                GlobalAccess.instance!!
            }

            4 -> {
                // Null entries in the list are dropped when the schedule is built below.
                val serviceDates = (result as Resource<*>).data as List<BillingDates?>? ?: return
                fragment.dismissDialog()
                val steps = fragment.getFormItems()
                // The max and min date handlers are read once here and used on both the move-out
                // and move-in paths.
                val dbService = fragment.maxDateHandler
                val helper = fragment.minDateHandler
                // Step 1 builds the move-out schedule and every other step builds the move-in
                // schedule. Both paths end in goToNextStep, and this one returns so the move-in
                // block below is skipped.
                if (fragment.currentStep == 1) {
                    fragment.moveOutDateMapper = ListUtils.buildScheduleFrom(serviceDates.filterNotNull())
                    // The date field is filled only when it is empty, so a date already in the
                    // form survives a reload. Its text becomes parseRawDate in long form, the min
                    // handler gets that same date and the max handler gets nextDueDate.
                    fragment.findFormItemByParameterName("appointmentDateMoveOut", steps)?.let { item ->
                        if (AppUtils.isEmptyValue(item.state.value)) {
                            fragment.moveOutDateMapper?.let { mapper ->
                                item.setValue("", FormDataUtils.formatDate(mapper.parseRawDate(), FormDataUtils.longDatePattern))
                                helper.setDate(item, mapper.parseRawDate())
                                dbService.setDate(item, mapper.nextDueDate)
                            }
                        }
                    }
                    // The label becomes a resource string, a space, the schedule's raw date
                    // reformatted from datePattern to longDatePattern, and a closing period.
                    fragment.findFormItemByParameterName("lblStopServiceDate", steps)?.let { item ->
                        if (fragment.moveOutDateMapper != null) {
                            item.setText(
                                fragment.formatResourceStrings(2131955530, 2131955531) + " " +
                                        reformatDate(
                                            AppUtils.nullToEmpty(fragment.moveOutDateMapper?.formatRawDate()),
                                            FormDataUtils.datePattern, FormDataUtils.longDatePattern, false
                                        ) + "."
                            )
                        }
                    }
                    // Restoring needs both a summaryId and a stored move-out date. The stored text
                    // is parsed as yyyyMMdd and then looked up in the schedule, so a parse failure
                    // or a date missing from the schedule leaves moveOutDate null.
                    if (AppUtils.hasValue(fragment.moveDetails?.summaryId) && AppUtils.hasValue(fragment.moveDetails?.moveOutDate)) {
                        fragment.moveOutDate = fragment.moveDetails?.moveOutDate
                            ?.let { AppUtils.parseDateOrNull(it, "yyyyMMdd") }
                            ?.let { parsedDate -> fragment.moveOutDateMapper?.findBillByDate(parsedDate) }
                        if (fragment.moveOutDateMapper != null) {
                            // The selected date text is pushed to BillCycleDates only when a
                            // schedule exists.
                            BillCycleDates.setSelectedDate(AppUtils.nullToEmpty(fragment.moveOutDate?.dateText.toString()))
                        }
                        // A time slot is restored only for a stored date that is not in the past.
                        // A value already in the appointmentTimeMoveOut field takes priority over
                        // moveDetails' slot, and both are matched against pastBills codes ignoring
                        // case.
                        if (!fragment.isDateInPast(fragment.moveDetails?.moveOutDate)) {
                            val selectedTime = AppUtils.nullToEmpty(
                                fragment.findFormItemByName("appointmentTimeMoveOut", steps)?.state?.value.toString()
                            )
                            fragment.moveOutTimeSlot = if (selectedTime.isEmpty()) {
                                fragment.moveOutDateMapper?.pastBills?.find { bill ->
                                    bill.code.equals(fragment.moveDetails?.moveOutTimeSlot, ignoreCase = true)
                                }
                            } else {
                                fragment.moveOutDateMapper?.pastBills?.find { bill ->
                                    bill.code.equals(
                                        AppUtils.nullToEmpty(
                                            fragment.findFormItemByName("appointmentTimeMoveOut", steps)?.state?.value.toString()
                                        ),
                                        ignoreCase = true
                                    )
                                }
                            }
                        }
                    }
                    fragment.goToNextStep()
                    return
                }
                // This is the move-in path. It repeats the move-out steps above with the move-in
                // schedule, form items and stored fields.
                fragment.moveInDateMapper = ListUtils.buildScheduleFrom(serviceDates.filterNotNull())
                fragment.findFormItemByParameterName("appointmentDateMoveIn", steps)?.let { item ->
                    if (AppUtils.isEmptyValue(item.state.value)) {
                        fragment.moveInDateMapper?.let { mapper ->
                            item.setValue("", FormDataUtils.formatDate(mapper.parseRawDate(), FormDataUtils.longDatePattern))
                            helper.setDate(item, mapper.parseRawDate())
                            dbService.setDate(item, mapper.nextDueDate)
                        }
                    }
                }
                fragment.findFormItemByParameterName("lblStartServiceDate", steps)?.let { item ->
                    if (fragment.moveInDateMapper != null) {
                        item.setText(
                            fragment.formatResourceStrings(2131955530, 2131955531) + " " +
                                    reformatDate(
                                        AppUtils.nullToEmpty(fragment.moveInDateMapper?.formatRawDate()),
                                        FormDataUtils.datePattern, FormDataUtils.longDatePattern, false
                                    ) + "."
                        )
                    }
                }
                // The stored move-in date is also in yyyyMMdd form. A date that fails to parse or
                // is missing from the schedule leaves moveInDate null.
                if (AppUtils.hasValue(fragment.moveDetails?.summaryId) && AppUtils.hasValue(AppUtils.nullToEmpty(fragment.moveDetails?.moveInDate))) {
                    fragment.moveInDate = fragment.moveDetails?.moveInDate
                        ?.let { AppUtils.parseDateOrNull(it, "yyyyMMdd") }
                        ?.let { parsedDate -> fragment.moveInDateMapper?.findBillByDate(parsedDate) }
                    if (fragment.moveInDateMapper != null) {
                        BillCycleDates.setSelectedDate(AppUtils.nullToEmpty(fragment.moveInDate?.dateText.toString()))
                    }
                    // A move-in time slot is restored only for a future date, and a value in the
                    // appointmentTimeMoveIn field wins over the stored moveInTimeSlot.
                    if (!fragment.isDateInPast(fragment.moveDetails?.moveInDate)) {
                        val selectedTime = AppUtils.nullToEmpty(
                            fragment.findFormItemByName("appointmentTimeMoveIn", steps)?.state?.value.toString()
                        )
                        fragment.moveInTimeSlot = if (selectedTime.isEmpty()) {
                            fragment.moveInDateMapper?.pastBills?.find { bill ->
                                bill.code.equals(fragment.moveDetails?.moveInTimeSlot, ignoreCase = true)
                            }
                        } else {
                            fragment.moveInDateMapper?.pastBills?.find { bill ->
                                bill.code.equals(
                                    AppUtils.nullToEmpty(
                                        fragment.findFormItemByName("appointmentTimeMoveIn", steps)?.state?.value.toString()
                                    ),
                                    ignoreCase = true
                                )
                            }
                        }
                    }
                }
                fragment.goToNextStep()
            }

            5 -> {
                val eligibility = (result as Resource<*>).data as PremiseEligibility? ?: return
                fragment.dismissDialog()
                // An eligible premise applies the step updates first and then advances. An
                // ineligible one shows the server's message and stays on the current step.
                if (eligibility.eligible) {
                    fragment.applyStepSpecificUpdates()
                    fragment.goToNextStep()
                    return
                }
                if (!eligibility.eligible) {
                    UiHelper.showAlertDialog(AppUtils.nullToEmpty(eligibility.message), fragment.requireActivity())
                }
            }

            6 -> {
                val customerEligibility = (result as Resource<*>).data as CustomerEligibilityData? ?: return
                fragment.dismissDialog()
                // Customer eligibility is the last gate before submission. An ineligible customer
                // sees the returned message and nothing is submitted.
                if (!customerEligibility.eligible) {
                    UiHelper.showAlertDialog(AppUtils.nullToEmpty(customerEligibility.message), fragment.requireActivity())
                    return
                }
                // Submits using the move-in premise number, the validated account's utility id and
                // the move-in meter list.
                fragment.submitTransferRequest(
                    AppUtils.nullToEmpty(fragment.moveInAddress?.premiseNumber),
                    fragment.validatedAccount?.getUtilityId().toString(), fragment.moveInMeterList
                )
            }

            7 -> {
                val accountDetail = (result as Resource<*>).data as AccountDetail? ?: return
                fragment.accountInfo = accountDetail
                // The selected account's premise number is overwritten with the one from the
                // loaded service address.
                fragment.selectedAccount?.setPremiseNumber(AppUtils.nullToEmpty(accountDetail.serviceAddress?.premiseNumber))
                // Only accountTypeCode "2" marks a non-residential account. Any other value,
                // including null, sets isResidential to true.
                fragment.isResidential = accountDetail.accountTypeCode != "2"
                fragment.dismissDialog()
                // The step's service address label shows the account's address.
                fragment.applyStepSpecificUpdates()
                // The step items are refreshed after the step updates, so they show the account
                // details stored above.
                fragment.refreshStepItems()
                // Move-in data is refreshed only when SessionManager reports that no user is
                // logged in.
                if (!SessionManager.isLoggedIn()) {
                    fragment.refreshMoveInData()
                }
            }

            8 -> {
                val items = (result as Resource<*>).data as ArrayList<ItemGroup>? ?: return
                fragment.dismissDialog()
                val selectionListener = fragment.selectionListener
                // Exactly one candidate with a filled description is applied through
                // selectionListener and the flow advances. A single candidate without a
                // description, or several candidates, open the picker dialog with the same
                // listener. An empty list shows a fixed alert.
                if (items.isNotEmpty()) {
                    if (items.size == 1) {
                        if (AppUtils.isFilled(items.first().description)) {
                            // The step updates run before the verified address is applied and the
                            // step advances.
                            fragment.applyStepSpecificUpdates()
                            selectionListener.applyVerifiedAddress(items.first())
                            fragment.goToNextStep()
                            return
                        }
                        fragment.showVerifiedAddressDialog(items, selectionListener)
                        return
                    }
                    fragment.showVerifiedAddressDialog(items, selectionListener)
                    return
                }
                UiHelper.showAlertDialog(
                    fragment.formatResourceStrings(2131953652, 2131953653),
                    fragment.requireActivity()
                )
            }

            else -> {
                // Handles the request result for the save and submit paths. Any caseIndex not
                // matched above ends up here.
                val requestResult = (result as Resource<*>).data as RequestServiceResult? ?: return
                fragment.dismissDialog()
                // When saveForm is set, the request is saved instead of submitted. The event is
                // tracked, and an alert shows the service order number, with its two buttons wired
                // to FormClickListener2 cases 4 and 5.
                if (fragment.saveForm) {
                    fragment.dismissDialog()
                    fragment.trackTransferEvent(
                        "Save transfer service request for service request no: <{detailsPlaceHolder}>".replace(
                            "{detailsPlaceHolder}",
                            requestResult.serviceOrderNumber,
                            false
                        ),
                        "Save Transfer Service"
                    )
                    UiHelper.showAlertDialog(
                        fragment.formatResourceStrings(2131955382, 2131955383).replace(
                            "{ServiceOrderId}",
                            requestResult.serviceOrderNumber,
                            false
                        ),
                        fragment.requireActivity(),
                        "", false, 0,
                        fragment.formatResourceStrings(2131952311, 2131952312),
                        FormClickListener2(fragment, 4),
                        fragment.formatResourceStrings(2131952301, 2131952302),
                        FormClickListener2(fragment, 5)
                    )
                    // serviceId is stored only on the save path, after the dialog is shown and
                    // before returning.
                    fragment.serviceId = requestResult.serviceId
                    return
                }
                // On the submit path, the fragment's emailText is inserted into the confirmation
                // message and also sent as confirmation_email in the details map.
                val confirmationEmail = fragment.emailText
                val emailText = fragment.formatResourceStrings(R.string.text_confirmation_message1, R.string.text_confirmation_message2).replace(
                    "{email}",
                    confirmationEmail,
                    false
                )
                // Collects the values the review dialog shows: stop and start addresses, dates,
                // time slots and services, the mailing address and the request numbers. Stored
                // dates are formatted as yyyy-MM-dd and then reformatted into longDatePattern.
                val details = hashMapOf<String, Any?>(
                    "stop_service_address" to AppUtils.nullToEmpty(fragment.accountInfo?.serviceAddress?.address),
                    "stop_date" to reformatDate(
                        AppUtils.nullToEmpty(fragment.moveOutDate?.formatIsoDate()),
                        "yyyy-MM-dd", FormDataUtils.longDatePattern, false
                    ),
                    "stop_time_slot" to AppUtils.nullToEmpty(fragment.moveOutTimeSlot?.timeSlot),
                    "stopped_services" to fragment.stopServiceTypeText(),
                    "mailing_address" to AppUtils.nullToEmpty(fragment.mailingAddress?.getFormattedAddress()),
                    "start_service_address" to AppUtils.nullToEmpty(fragment.moveInAddress?.address),
                    "start_date" to reformatDate(
                        AppUtils.nullToEmpty(fragment.moveInDate?.formatIsoDate()),
                        "yyyy-MM-dd", FormDataUtils.longDatePattern, false
                    ),
                    "start_time_slot" to AppUtils.nullToEmpty(fragment.moveInTimeSlot?.timeSlot),
                    "start_services" to fragment.moveInServiceTypeText(),
                    "account_number" to requestResult.accountNumber,
                    "confirmation_number" to requestResult.serviceOrderNumber,
                    "confirmation_email" to confirmationEmail
                )
                // The submit event carries the service order number in place of the placeholder,
                // just like the save event above.
                fragment.trackTransferEvent(
                    "Submit transfer service request for service request no: <{detailsPlaceHolder}>".replace(
                        "{detailsPlaceHolder}",
                        requestResult.serviceOrderNumber,
                        false
                    ),
                    "Submit Transfer Service"
                )
                // The review dialog gets the confirmation text, the fragment's summary items and
                // the details map built above.
                fragment.showReviewDialog(emailText, fragment.summaryItems, details)
            }
        }
    }
}
