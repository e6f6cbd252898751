/*
 * Dispatches the stop-service flow's results to StopServiceFragment, with kind choosing the
 * expected type: account validation (0), premise meters (1), premise eligibility (2), account
 * detail (3), a bill cycle date list (4), a single BillCycleDates answer (5), countries (6) and
 * states (any other kind). Each branch acts only when onSuccess returns a value, then updates
 * fragment fields and form items found by name in fragment.steps. Several branches chain onward:
 * non-MFA validation loads the account address, a non-empty meter list requests premise
 * eligibility, and eligibility advances the step. Countries and states share StateCache and the
 * fragment's lists; the states branch always groups states, while the countries branch does so
 * only if states are already loaded.
 */
package app.stopservice

import app.account.model.AccountDetail
import app.account.model.BillCycleDates
import app.account.model.PremiseEligibility
import app.account.model.PremiseMeter
import app.account2.CustomerAccount
import app.binding.AccountMapper
import app.model3.DynamicFormState
import app.init2.BillingServiceProvider
import app.result.Resource
import app.login.otp.ServiceAuthType
import app.usage.MeterType2
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.helpers.ListUtils
import app.util.SessionManager
import app.util.UiHelper
import app.util.reformatDate
import com.pelnelio.scm.R
import app.common.CountryData as StateCache
import com.pelnelio.scm.module.common.model.SCMCountry
import com.pelnelio.scm.module.common.model.SCMState
import com.pelnelio.scm.module.registration.model.ValidatedAccount

/**
 * Handles the results observed by [StopServiceFragment]; [kind] selects which result is handled.
 */
class StopServiceResultHandler(
    private val fragment: StopServiceFragment,
    private val kind: Int
) : (Resource<*>) -> Unit {

    /**
     * In every branch, a null from onSuccess skips the whole block, so no fragment state changes
     * for results of another type.
     */
    override fun invoke(result: Resource<*>) {
        when (kind) {
            0 -> {
                result.onSuccess<ValidatedAccount>()?.let { validatedAccount ->
                    fragment.dismissDialog()
                    fragment.validatedAccount = validatedAccount
                    val steps = fragment.steps
                    // MFA accounts stop here and open the MFA sheet; the address is cleared and
                    // loaded only on the non-MFA path below.
                    if (validatedAccount.isMFA()) {
                        // nullToEmpty covers both a missing accountNumber item and a null value,
                        // so the sheet gets strings either way; zipCode below is handled the same
                        // way.
                        val accountNum = AppUtils.nullToEmpty(
                            fragment.findFormItemByName(
                                "accountNumber",
                                steps
                            )?.state?.value
                        )
                        val zipNum = AppUtils.nullToEmpty(
                            fragment.findFormItemByName(
                                "zipCode",
                                steps
                            )?.state?.value
                        )

                        // The sheet gets the STOP_SERVICE auth type, the validated account, a form
                        // state built from the account number and zip code, and the fragment's
                        // session token.
                        fragment.showMfaSheet(
                            ServiceAuthType.STOP_SERVICE,
                            validatedAccount, DynamicFormState(
                                accountNum, 4, zipNum
                            ), fragment.sessionToken
                        )
                    } else {
                        // The analytics text puts the service address's toString, or an empty
                        // string when there is no address, between the angle brackets.
                        fragment.logAnalyticsEvent(
                            "Stop Service Address Validation for Address : <{detailsPlaceHolder}>".replace(
                                "{detailsPlaceHolder}",
                                AppUtils.nullToEmpty(validatedAccount.getServiceAddress()?.toString())
                            ),
                            "Stop Service Address Validation"
                        )
                        // Meters, the stop-service type items and the enabled flag are reset
                        // before the address loads, so choices built for an earlier account are
                        // not reused.
                        fragment.meters.clear()
                        fragment.findFormItemByName(
                            "lblStopServiceTypeItem",
                            steps
                        )?.setItems(mutableListOf())
                        // The flag lives on AccountMapper, not on the fragment; kind 1 reads it to
                        // decide whether to rebuild the service type items.
                        AccountMapper.isStopServiceEnabled = false
                        fragment.updateCurrentStepData()
                        fragment.loadAccountAddress()
                    }
                }
            }
            1 -> {
                // premiseList is cleared even when the response is empty, so an empty response
                // leaves no premises behind.
                result.onSuccess<List<PremiseMeter>>()?.let { meterList ->
                    fragment.dismissDialog()
                    val premiseList = fragment.premiseList
                    premiseList.clear()
                    // With no meters the flow stops at an error dialog and no eligibility request
                    // is made.
                    if (meterList.isEmpty()) {
                        // The alert body has its {CustomerServiceNumber} and
                        // {CustomerServiceEmail} placeholders filled from the support contact.
                        FormDataUtils.getSupportContact(FormDataUtils).let { contact ->
                            fragment.showErrorDialog(
                                fragment.formatResourceStrings(
                                    R.string.service_log_alert_body,
                                    R.string.service_log_alert_body_content
                                ).replace(
                                    "{CustomerServiceNumber}",
                                    contact.supportPhoneNumber
                                ).replace("{CustomerServiceEmail}", contact.emailAddress)
                            )
                        }
                    } else {
                        premiseList.addAll(meterList)
                        // Builds one summary line of meter counts in the fixed order power, gas,
                        // water, solar, skipping any zero count; meters of other types are not
                        // counted. For example, 2 power and 1 solar meter give "2 <electric text>
                        // 1 <solar text> ". Parts before solar end in three spaces, the solar part
                        // in one. With no solar meters, the trailing three spaces of the last part
                        // remain.
                        val meterSummary =
                            meterList.filter { it.meterType == MeterType2.POWER }.size.let { electricMeterCount ->
                                meterList.filter { it.meterType == MeterType2.GAS }.size.let { gasMeterCount ->
                                    meterList.filter { it.meterType == MeterType2.WATER }.size.let { waterMeterCount ->
                                        meterList.filter { it.meterType == MeterType2.SOLAR }.size.let { customType5MeterCount ->
                                            "".plus(
                                                electricMeterCount.takeIf { it > 0 }?.let {
                                                    // Each part is the count, a space and the localized
                                                    // meter label for that type.
                                                    it.toString().plus(" ").plus(
                                                        fragment.formatResourceStrings(
                                                            R.string.stopservice_electric_meter,
                                                            R.string.stopservice_electric_meter_content
                                                        )
                                                    ).plus("   ")
                                                } ?: "")
                                                .plus(
                                                    gasMeterCount.takeIf { it > 0 }?.let {
                                                        it.toString().plus(" ").plus(
                                                            fragment.formatResourceStrings(
                                                                R.string.stopservice_gas_meter,
                                                                R.string.stopservice_gas_meter_content
                                                            )
                                                        ).plus(
                                                            "   "
                                                        )
                                                    } ?: ""
                                                )
                                                .plus(
                                                    waterMeterCount.takeIf { it > 0 }?.let {
                                                        it.toString().plus(" ").plus(
                                                            fragment.formatResourceStrings(
                                                                R.string.stopservice_water_meter,
                                                                R.string.stopservice_water_meter_content
                                                            )
                                                        ).plus(
                                                            "   "
                                                        )
                                                    } ?: ""
                                                )
                                                .plus(
                                                    customType5MeterCount.takeIf { it > 0 }?.let {
                                                        it.toString().plus(" ").plus(
                                                            fragment.formatResourceStrings(
                                                                R.string.stopservice_solar_meter,
                                                                R.string.stopservice_solar_meter_content
                                                            )
                                                        ).plus(" ")
                                                    } ?: ""
                                                )
                                        }
                                    }
                                }
                            }
                        // steps is read again here because this branch does not share the local
                        // from kind 0.
                        val steps = fragment.steps
                        // The streetAddressMap item is looked up by parameter name, not by name;
                        // if it is absent, the summary is dropped.
                        fragment.findFormItemByParameterName("streetAddressMap", steps)?.meterSummary = meterSummary
                        // Service type items are rebuilt only when the flag is already set and the
                        // service info has both a primary meter type and time slots. Every other
                        // path leaves the flag false.
                        if (AccountMapper.isStopServiceEnabled) {
                            if (AppUtils.hasValue(
                                    fragment.serviceInfo?.primaryMeterType
                                ) && !fragment.serviceInfo?.timeSlots.isNullOrEmpty()
                            ) {
                                // If the lblStopServiceTypeItem item is missing, nothing is
                                // rebuilt, but the flag stays as it was.
                                fragment.findFormItemByName(
                                    "lblStopServiceTypeItem",
                                    steps
                                )?.let { lblStopServiceTypeItem ->
                                    AccountMapper.applyServiceItems(
                                        false,
                                        fragment.meters,
                                        lblStopServiceTypeItem,
                                        (fragment.serviceInfo?.timeSlots
                                            ?: emptyList()),
                                        premiseList
                                    )
                                }
                            } else {
                                AccountMapper.isStopServiceEnabled = false
                            }
                        } else {
                            AccountMapper.isStopServiceEnabled = false
                        }
                        // The keyboard is hidden, then eligibility is requested for the account
                        // with the fixed code "SP" and the validated account's utility id; a
                        // PremiseEligibility result is what kind 2 handles.
                        fragment.hideKeyboard()
                        fragment.stopServiceViewModel.fetchPremiseEligibility(
                            fragment.accountNumber,
                            "SP",
                            fragment.validatedAccount?.getUtilityId().toString()
                        )
                    }
                }
            }
            2 -> {
                result.onSuccess<PremiseEligibility>()?.let { eligibility ->
                    fragment.dismissDialog()
                    // Only an eligible premise saves the step and moves on; otherwise the alert
                    // shows the eligibility message (empty if null) and the user stays on the
                    // current step.
                    if (eligibility.isEligible) {
                        fragment.updateCurrentStepData()
                        fragment.goNextStep()
                    } else {
                        UiHelper.showAlertDialog(
                            message = AppUtils.nullToEmpty(eligibility.message),
                            activity = fragment.requireActivity()
                        )
                    }
                }
            }
            3 -> {
                // Unlike the other branches, this one does not dismiss the dialog at the start;
                // only the logged-in path below dismisses it.
                result.onSuccess<AccountDetail>()?.let { serviceDetails ->
                    fragment.serviceAccount = serviceDetails
                    // The premise number is copied only into an existing accountInfo; a null
                    // accountInfo stays null.
                    fragment.accountInfo?.apply {
                        premiseNumber = AppUtils.nullToEmpty(serviceDetails.serviceAddress?.premiseNumber)
                    }
                    // Signed-in users already hold validated account data: the address row shows the
                    // loaded address; only the unauthenticated flow goes on to address validation here.
                    if (SessionManager.isLoggedIn()) {
                        fragment.updateCurrentStepData()
                        fragment.dismissDialog()
                    } else {
                        fragment.requestAddressValidation()
                    }
                }
            }
            4 -> {
                // The raw list is converted into the fragment's serviceSelection; later lines
                // treat a null serviceSelection as having no dates.
                result.onSuccess<List<BillCycleDates>>()?.let { billDates ->
                    fragment.dismissDialog()
                    fragment.serviceSelection = ListUtils.toBillCycleDates(billDates)
                    val steps = fragment.steps
                    fragment.findFormItemByParameterName("appointmentDate", steps)?.let { dateField ->
                        if (AppUtils.isEmptyValue(dateField.state.value)) {
                            fragment.serviceSelection?.let { billCycle ->
                                dateField.setValue(
                                    "",
                                    FormDataUtils.formatDate(
                                        billCycle.convertFromRawInactiveDate(),
                                        FormDataUtils.getLongDatePattern()
                                    )
                                )
                                // The selected time and appointment are cleared because they
                                // belonged to the previous date; stopDate becomes the bill
                                // matching the inactive date.
                                billCycle.convertFromRawInactiveDate().let { date ->
                                    fragment.appointment = null
                                    fragment.findFormItemByParameterName(
                                        "appointmentTime",
                                        steps
                                    )?.apply {
                                        clearSelection()
                                        // A time field without rules is only cleared.
                                        rules?.enabled = false
                                    }
                                    fragment.stopDate = fragment.serviceSelection?.findBillByDate(date)
                                    fragment.refreshStepView(false)
                                }
                                // The same reset runs again with nextDueDate, so stopDate ends up
                                // as the bill for nextDueDate, replacing the one just set from the
                                // inactive date, and the view refreshes twice.
                                billCycle.nextDueDate.let { nextDueDate ->
                                    fragment.appointment = null
                                    fragment.findFormItemByParameterName(
                                        "appointmentTime",
                                        steps
                                    )?.apply {
                                        clearSelection()
                                        rules?.enabled = false
                                    }
                                    fragment.stopDate = fragment.serviceSelection?.findBillByDate(nextDueDate)
                                    fragment.refreshStepView(false)
                                }
                            }
                        }
                    }

                    // The stop date label is set only when serviceSelection is non-null. Its text
                    // is the date message, a space, the raw date reformatted from getDatePattern
                    // to getLongDatePattern, and a period.
                    fragment.findFormItemByParameterName(
                        "lblStopServiceDate",
                        steps
                    )?.takeIf { fragment.serviceSelection != null }?.setText(
                        StringBuilder().append(
                            fragment.formatResourceStrings(
                                R.string.stopservice_date_message,
                                R.string.stopservice_date_message_content
                            )
                        ).append(" ").append(
                            AppUtils.nullToEmpty(
                                fragment.serviceSelection?.formatRawDate()
                            ).reformatDate(
                                FormDataUtils.getDatePattern(),
                                FormDataUtils.getLongDatePattern()
                            )
                        ).append(".").toString()
                    )
                    // A stored service choice is restored only when the service info has both a
                    // primary meter type and a serviceTimeSlot.
                    if (AppUtils.hasValue(fragment.serviceInfo?.primaryMeterType) && AppUtils.hasValue(
                            fragment.serviceInfo?.serviceTimeSlot
                        )
                    ) {
                        // The slot is parsed as yyyyMMdd; a null parse result gives a null
                        // stopDate.
                        val serviceDate = fragment.serviceInfo?.serviceTimeSlot?.let {
                            AppUtils.parseDate(it, "yyyyMMdd")
                        }
                        val stopDate = if (serviceDate != null) {
                            fragment.serviceSelection?.findBillByDate(serviceDate)
                        } else {
                            null
                        }
                        fragment.stopDate = stopDate
                        // requireValue runs only while serviceSelection exists, and it gets the
                        // text of stopDate's dateText.
                        if (fragment.serviceSelection != null) {
                            BillCycleDates.requireValue(
                                AppUtils.nullToEmpty(
                                    stopDate?.dateText.toString()
                                )
                            )
                        }
                        // Only a slot that is not in the past restores an appointment; a past slot
                        // leaves appointment as it was.
                        if (!DynamicFormFragment.isDateInPast(fragment.serviceInfo?.serviceTimeSlot)) {
                            val timeValue = AppUtils.nullToEmpty(
                                fragment.findFormItemByName(
                                    "appointmentTime",
                                    steps
                                )?.state?.value.toString()
                            )
                            // Without a chosen time the slot stored in the service info is preselected
                            fragment.appointment = if (timeValue.isEmpty()) {
                                fragment.serviceSelection?.pastBills
                                    ?.firstOrNull {
                                        it.label.equals(
                                            fragment.serviceInfo?.serviceSelection,
                                            ignoreCase = true
                                        )
                                    }
                            } else {
                                // Otherwise the chosen time's text is matched case-insensitively
                                // against the pastBills labels; if nothing matches, appointment
                                // becomes null.
                                fragment.serviceSelection?.pastBills
                                    ?.firstOrNull {
                                        it.label.equals(
                                            AppUtils.nullToEmpty(
                                                fragment.findFormItemByName(
                                                    "appointmentTime",
                                                    steps
                                                )?.state?.value.toString()
                                            ),
                                            ignoreCase = true
                                        )
                                    }
                            }
                        }
                    }
                    // goNextStep runs whenever bill dates arrive, whether or not any defaults or
                    // stored choices were applied.
                    fragment.goNextStep()
                }
            }
            // The answer is stored as serviceSelection before anything else; a label of "Y" in any
            // case counts as eligible.
            5 -> result.onSuccess<BillCycleDates>()?.let { serviceResponse ->
                fragment.serviceSelection = serviceResponse
                fragment.dismissDialog()
                if (serviceResponse.label.equals("Y", ignoreCase = true)) {
                    // Logged-in users already have accountInfo, so they save the step and move on;
                    // guests first get accountInfo built from the validated account and then go to
                    // address validation.
                    if (SessionManager.isLoggedIn()) {
                        fragment.updateCurrentStepData()
                        fragment.goNextStep()
                    } else {
                        // If validatedAccount is null, accountInfo becomes an empty
                        // CustomerAccount.
                        fragment.accountInfo = CustomerAccount().apply {
                            fragment.validatedAccount?.let { validatedAccount ->
                                serviceAccountNumber = validatedAccount.getAccountNumber()
                                customerNumber = validatedAccount.getCustomerNumber().orEmpty()
                                address1 = validatedAccount.getAddress1()
                                address2 = validatedAccount.getAddress2()
                                city = validatedAccount.getCity()
                                state = validatedAccount.getRegion()
                                zipCode = validatedAccount.getPostalCode()
                                country = validatedAccount.getCountry()
                                // The primary phone is stored in note and the primary email in
                                // label.
                                note = validatedAccount.getPrimaryPhone()
                                label = validatedAccount.getPrimaryEmail()
                                premiseNumber = AppUtils.nullToEmpty(
                                    validatedAccount.getServiceAddress()?.premiseNumber
                                )
                            }
                        }
                        fragment.requestAddressValidation()
                    }
                } else {
                    // For guests, both the account number and the customer number sent with
                    // MOVE_OUT_INELIGIBILITY are empty strings; only logged-in users send their
                    // stored values.
                    val accountNumber = AppUtils.nullToEmpty(
                        if (SessionManager.isLoggedIn()) {
                            fragment.accountInfo?.serviceAccountNumber
                        } else {
                            null
                        }
                    )
                    fragment.fetchAccountDetails(
                        accountNumber,
                        "MOVE_OUT_INELIGIBILITY",
                        customerNumber = AppUtils.nullToEmpty(
                            if (SessionManager.isLoggedIn()) {
                                fragment.accountInfo?.customerNumber
                            } else {
                                null
                            }
                        )
                    )

                    // The ineligible alert is shown right after the details request starts, with
                    // the customer service number filled into its placeholder.
                    UiHelper.showAlertDialog(
                        message = fragment.formatResourceStrings(
                            R.string.stopservice_ineligible_message,
                            R.string.stopservice_ineligible_message_content
                        ).replace(
                            "{CustomerServiceNumber}",
                            BillingServiceProvider.customerServiceNumber()
                        ),
                        activity = fragment.requireActivity()
                    )
                }
            }
            // The response replaces both the shared StateCache country list and the fragment's own
            // copy.
            6 -> result.onSuccess<ArrayList<SCMCountry>>()?.let { allCountries ->
                StateCache.countries.clear()
                StateCache.countries.addAll(allCountries)
                fragment.countries2.clear()
                fragment.countries2.addAll(allCountries)
                // The selected code may match either the country code or the country name
                fragment.selectedCountry = fragment.countries2.firstOrNull {
                    // The lambda reads the previous selection, because the assignment happens only
                    // after the search; if nothing matches, selectedCountry becomes null.
                    it.countryCode == fragment.selectedCountry?.countryCode ||
                        it.countryName == fragment.selectedCountry?.countryCode
                }
                // If countries arrive before states, grouping is left to the states branch, which
                // also dismisses the dialog.
                if (fragment.states.isNotEmpty()) {
                    fragment.dismissDialog()
                    fragment.groupStatesByCountry()
                }
            }
            else -> {
                result.onSuccess<ArrayList<SCMState>>()?.let { allStates ->
                    fragment.dismissDialog()
                    // Duplicate stateCodes are dropped, keeping the first one. For example, codes
                    // [TX, CA, TX] give [TX, CA]; a null code is kept only once.
                    val seenCodes = HashSet<String?>()
                    val uniqueList = ArrayList<SCMState>()
                    for (item in allStates) {
                        if (seenCodes.add(item.stateCode)) uniqueList.add(item)
                    }
                    fragment.states = uniqueList
                    // The cache is keyed by the selected country's code, falling back to "USA". It
                    // stores the full list with duplicates, while the fragment keeps the
                    // deduplicated one.
                    val countryKey =
                        fragment.selectedCountry?.countryCode ?: "USA"
                    StateCache.states[countryKey] = allStates
                    // The previous state is looked up again by code or name in the new list; if
                    // nothing matches, the selection is cleared.
                    fragment.selectedState = fragment.states.firstOrNull {
                        it.stateCode == fragment.selectedState?.stateCode ||
                            it.stateName == fragment.selectedState?.stateCode
                    }
                    fragment.groupStatesByCountry()
                }
            }
        }
    }
}
