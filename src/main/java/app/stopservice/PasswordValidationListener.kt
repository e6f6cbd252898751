/*
 * Reacts to the results delivered to the start-service screen, with the integer given at
 * construction picking which handler runs. Each handler casts the wrapped value to the model it
 * expects and returns at once when that value is null. Most handlers hide the loader, copy the
 * result into fields of the fragment, and then refresh the step views or show an alert. Some
 * handlers start further work: the rate-plan handler preselects options, the premise-meter handler
 * asks the view model for service types, and the address handler opens a dialog whose choice comes
 * back through VerifiedAddressCallback. The country and state handlers also write into CacheStore,
 * which is shared beyond this screen.
 */
package app.stopservice

import android.os.Bundle
import com.google.gson.Gson
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.module.common.model.SCMCountry
import com.pelnelio.scm.module.common.model.SCMState
import com.pelnelio.scm.module.service.view.TwoStepAddressVerificationDialog
import com.pelnelio.scm.module.usage.model.Meter
import app.account.model.BillCycleDates
import app.account.model.CustomerEligibilityData
import app.account.model.PremiseEligibility
import app.account.model.PremiseMeter
import app.account.model.ResultObject
import app.account.model.ServiceRequestHolder
import app.account.model.ServiceResult
import app.account.model.StartServiceRatePlanModel
import app.account2.CustomerAccount
import app.bridge.ServiceEndpoints
import app.binding.AccountMapper
import app.result.Resource
import app.model3.DynamicFormData
import app.init2.BillingServiceProvider
import app.service.viewmodel.ServiceViewModel
import app.usage.MeterType2
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.UiHelper
import app.util.DateUtils
import app.util.helpers.ListUtils
import app.error2.ApiErrorDetails
import app.constants.CacheStore

/**
 * Observer callbacks of [StartServiceFragment]; [branch] selects which response is handled.
 */
class PasswordValidationListener(@JvmField val outer: StartServiceFragment, @JvmField val branch: Int) : Function1<Any?, Unit> {
    /**
     * The value must be a Resource carrying the model that this branch expects, or the cast
     * throws. A null payload returns before hideLoader, so the loader is not hidden by that call.
     */
    override fun invoke(value: Any?) {
        val f: StartServiceFragment = outer
        when (branch) {
            // Branch 0: an eligible customer opens the detail for the current premise with the
            // selected services; otherwise the server message is shown, or an empty string if it
            // is null.
            0 -> { val eligibility = (value as Resource<*>).value
						as CustomerEligibilityData? ?: return
						f.hideLoader()
						if (eligibility.isEligible) {
							f.showDetail(AppUtils.nullToEmpty(f.accountDetail?.premiseNumber), f.selectedServices)
						} else {
							UiHelper.showAlertDialog(AppUtils.nullToEmpty(eligibility.message), f.requireActivity())
						} }
            // Branch 1: the Boolean itself is never read, so any non-null result, true or false,
            // refreshes both steps.
            1 -> { val success = (value as Resource<*>).value
						as Boolean? ?: return
						f.hideLoader()
						f.refreshStepOne()
						f.refreshStepTwo() }
            // Branch 2: the verified addresses replace the fragment's list, and the count then
            // decides the outcome. No addresses shows an alert, one refreshes the steps, and two
            // or more open a chooser dialog.
            2 -> { val result = (value as Resource<*>).value
						as ArrayList<app.form.ItemGroup>? ?: return
						f.hideLoader()
						f.verifiedAddresses.clear()
						f.verifiedAddresses.addAll(result)
						when (f.verifiedAddresses.size) {
							0 -> UiHelper.showAlertDialog(f.getString2(2131955420, 2131955421), f.requireActivity())
							1 -> {
								f.refreshStepOne()
								f.refreshStepTwo()
							}
							else -> {
								val fragmentManager = f.childFragmentManager
								// The dialog highlights the mailing address's full text, or
								// nothing when no mailing data is held.
								val highlightedText =
									f.mailingAddressData?.fullAddress
										?: ""
								val addressBundle =
									TwoStepAddressVerificationDialog.AddressListBundleData().apply {
										setAddressList(f.verifiedAddresses)
									}
								val bundle = Bundle()
								// The address list is passed to the dialog as JSON text in its
								// arguments bundle, not as objects.
								bundle.putString("ADDDRESS_LIST_DATA_KEY", FormDataUtils.toJson(addressBundle))
								bundle.putString("HIGHLIGHTED_TEXT_KEY", highlightedText)
								val readyCallback =
									VerifiedAddressCallback(f, 0)
                                val dialog = TwoStepAddressVerificationDialog()
                                // A non-cancelable dialog cannot be dismissed by back press or an
                                // outside touch, so the flow only continues through a selection.
                                dialog.isCancelable = false
                                dialog.arguments = bundle
                                dialog.addressSelectionListener = readyCallback
                                dialog.show(
                                    fragmentManager,
                                    "TwoStepAddressVerificationDialog"
                                )
							}
						} }
            // Branch 3: only the first holder's request number is used. An empty list hides the
            // loader and does nothing more.
            3 -> { val result = (value as Resource<*>).value
						as ArrayList<ServiceRequestHolder>? ?: return
						f.hideLoader()
						AppUtils.isNotEmptyValue(AppUtils.nullToEmpty(result.firstOrNull()?.requestNumber))
						if (result.isNotEmpty()) {
							f.serviceRequestNumber = result.first().requestNumber
							f.onServiceRequestCreated()
						} }
            // Branch 4: the request number arrives as a plain string and is stored before
            // onServiceRequestCreated runs, so that call can read it.
            4 -> { val txn = (value as Resource<*>).value
						as String? ?: return
						f.hideLoader()
						f.serviceRequestNumber = txn
						f.onServiceRequestCreated() }
            // Branch 5: the string content is ignored, and only the loader is hidden.
            5 -> { (value as Resource<*>).value as String? ?: return
						f.hideLoader() }
            // Branch 6: the dates are stored before the flag check, so they are kept even when the
            // premise is ineligible. The flag is compared ignoring case, so "y" and "Y" pass. Any
            // other value, including empty, shows the alert with the customer service number
            // filled in.
            6 -> { val cycleDates = (value as Resource<*>).value
						as BillCycleDates? ?: return
						f.hideLoader()
						f.billCycleDates = cycleDates
						if (cycleDates.eligibleFlag.equals("Y", true)) {
							f.refreshStepOne()
							f.refreshStepTwo()
						} else {
							UiHelper.showAlertDialog(
								f.getString2(2131955432, 2131955433)
										.replace("{customerServiceNumber}", BillingServiceProvider.getCustomerServiceNumber(),
										false), f.requireActivity()
							)
						} }
            // Branch 7: step one is refreshed whatever the answer. True starts a meter lookup for
            // the premise, tagged "GET_METER" with an empty account number. False shows the alert
            // with the customer service number filled in.
            7 -> { val success = (value as Resource<*>).value
						as Boolean? ?: return
						f.hideLoader()
						f.refreshStepOne()
						if (success) {
							f.showProgress()
							val vm: ServiceViewModel = f.getServiceViewModel()
							// The premise number falls back to an empty string when no account
							// detail is held.
							val uuid = f.accountDetail?.premiseNumber.orEmpty()
							val cfg = vm.repository
							cfg.callApi(
								ServiceEndpoints.baseUrl,
								"GET_METER",
								hashMapOf(
									"accountNumber" to "",
									"premiseNumber" to uuid,
								),
							)
						} else {
							UiHelper.showAlertDialog(
								f.getString2(2131955430, 2131955431)
										.replace("{customerServiceNumber}", BillingServiceProvider.getCustomerServiceNumber(),
										false), f.requireActivity()
							)
						} }
            // Branch 8: the first meter's account and meter numbers are copied into accountDetail.
            // Both paths refresh both steps, so an empty list only skips the copy.
            8 -> { val result = (value as Resource<*>).value
						as ArrayList<Meter>? ?: return
						f.hideLoader()
						result.firstOrNull()?.also {
							f.accountDetail?.accountNumber = it.accountNumber
							f.accountDetail?.meterNumber = it.meterNumber
							f.refreshStepOne()
							f.refreshStepTwo()
						} ?: run {
							f.refreshStepOne()
							f.refreshStepTwo()
						} }
            // Branch 9: the countries replace both the shared cache and the fragment's list. The
            // loader is hidden and the address fields rebuilt here only if states are already
            // loaded; otherwise branch 11 does both when the states arrive.
            9 -> { val result = (value as Resource<*>).value
						as ArrayList<SCMCountry>? ?: return
						CacheStore.countries.clear()
						CacheStore.countries.addAll(result)
						f.scmCountries.apply {
							clear()
							addAll(result)
						}
						// The previous country is matched against either the code or the ISO code
						// of each entry. When nothing matches, selectedCountry becomes null.
						f.selectedCountry = f.scmCountries.firstOrNull {
							it.code == f.selectedCountry?.code || it.isoCode == f.selectedCountry?.code
						}
						if (f.states.isNotEmpty()) {
							f.hideLoader()
							f.updateAddressFields()
						} }
            // Branch 10: the premise meters replace the stored ones. An empty list shows an error
            // with the customer service number and the support email put into their placeholders.
            10 -> { val premises = (value as Resource<*>).value
						as List<PremiseMeter>? ?: return
						f.hideLoader()
						f.premiseMeters.clear()
						if (premises.isEmpty()) {
							var message = f.getString2(2131955366, 2131955367).replace(
								"{customerServiceNumber}",
								BillingServiceProvider.getCustomerServiceNumber(),
								false,
							)
							message = message.replace(
								"{customerEmailAddress}",
								FormDataUtils.getSupportContact().email,
								false,
							)
							f.showError(message)
                        } else {
                            f.premiseMeters.addAll(premises)
                            // Service types are bound to the form only when this flag is on, a
                            // premise id is present and the start data lists service types. In
                            // every other case the flag is switched off on AccountMapper, so later
                            // readers of the flag see false.
                            if (AccountMapper.isServiceTypeEnabled) {
                                val services = f.startServiceData?.serviceTypes
                                if (AppUtils.isNotEmptyValue(f.startServiceData?.premiseId) && !services.isNullOrEmpty()) {
                                    f.findFormField("lblServiceTypeItem", f.formItems)
                                        ?.let { AccountMapper.bindServiceTypes(true, f.selectedServices, it, f.startServiceData?.serviceTypes ?: emptyList(), f.premiseMeters) }
                                } else {
                                    AccountMapper.isServiceTypeEnabled = false
                                }
                            } else {
                                AccountMapper.isServiceTypeEnabled = false
                            }

                            Gson().toJson(f.premiseMeters)
                            GlobalAccess.instance!!
                            val meters = f.premiseMeters
                            // Only the power, gas, water and solar types are counted, and meters
                            // of any other type add nothing to the subtitle.
                            val electricCount = meters.count { it.meterType == MeterType2.POWER }
                            val gasCount = meters.count { it.meterType == MeterType2.GAS }
                            val waterCount = meters.count { it.meterType == MeterType2.WATER }
                            val solarCount = meters.count { it.meterType == MeterType2.SOLAR }
                            // The subtitle adds a count and label for each type with a non-zero
                            // count. For example, 2 power and 1 water meters give "2 <power label>
                            // 1  <water label>   ", and no counted meters leave it empty.
                            var formattedMeterTypesCount = ""
                            if (electricCount > 0)
                                formattedMeterTypesCount =
                                    "$electricCount ${f.getString2(2131955434, 2131955435)}   "
                            if (gasCount > 0)
                                formattedMeterTypesCount =
                                    "$formattedMeterTypesCount$gasCount  ${f.getString2(2131955436, 2131955437)}   "
                            if (waterCount > 0)
                                formattedMeterTypesCount =
                                    "$formattedMeterTypesCount$waterCount  ${f.getString2(2131955440, 2131955441)}   "
                            if (solarCount > 0)
                                formattedMeterTypesCount =
                                    "$formattedMeterTypesCount$solarCount  ${f.getString2(2131955438, 2131955439)} "
                            f.getFormField("streetAddressMap", f.formItems)?.subtitle = formattedMeterTypesCount
                            f.showProgress()
                            // After the premise meters are stored, the premise's eligibility for a
                            // start is asked (branch 13 moves on).
                            f.getServiceViewModel().loadServiceTypes(
                                AppUtils.nullToEmpty(f.accountDetail?.premiseNumber),
                                "ST",
                                "",
                            )
                        } }
            // Branch 11: states with a repeated code are dropped, keeping the first, because
            // HashSet.add returns false for repeats. For example, codes CA, NY, CA become CA, NY.
            // The cache, however, stores the unfiltered list under the selected country code, or
            // "USA" when no country is selected.
            11 -> { val result = (value as Resource<*>).value
						as ArrayList<SCMState>? ?: return
						f.hideLoader()
						val allStates = HashSet<String>()
						f.states = ArrayList(result.filter { allStates.add(it.code) })
						val countryCode = f.selectedCountry?.code ?: "USA"
						val cacheData = CacheStore.statesByCountry
						cacheData[countryCode] = result
						// The previous state is matched by code, or by a name equal to its stored
						// code. When nothing matches, selectedState becomes null.
						f.selectedState =
							f.states.firstOrNull {
								it.code == f.selectedState?.code || it.name == f.selectedState?.code
							}
						f.updateAddressFields() }
            // Branch 12: the error is routed by the tag of the request that failed.
            // Appointment-time errors only hide the loader. Start-service execution failures show
            // a fixed alert with the customer service number. Premise-by-number errors go through
            // showError instead of a dialog, and any other tag shows the server message.
            12 -> { val error = (value as Resource<*>).value
						as ApiErrorDetails? ?: return
						f.hideLoader()
						when (error.requestTag) {
							"GET_APPOINTMENT_TIME_WINDOW" -> { }
							"START_SERVICE_EXECUTE" -> UiHelper.showAlertDialog(f.getString2(
									2131955448,
									2131955449)
									.replace("{customerServiceNumber}", BillingServiceProvider.getCustomerServiceNumber(),
									false), f.requireActivity())
							"SEARCH_CUSTOMER" -> when (error.statusCode) {
								// server errors other than SR065 are not shown
								400, 500 -> if (error.errorCode == "SR065") {
									f.hideLoader()
									UiHelper.showAlertDialog(error.errorMessage, f.requireActivity())
								}
								else -> {
									f.hideLoader()
									UiHelper.showAlertDialog(error.errorMessage, f.requireActivity())
								}
							}
							"GET_PREMISE_BY_NUMBER" -> f.showError(error.errorMessage)
							else -> {
								f.hideLoader()
								UiHelper.showAlertDialog(error.errorMessage, f.requireActivity())
							}
						} }
            // Branch 13: an eligible premise refreshes both steps; otherwise the server message,
            // or an empty string, is shown.
            13 -> { val eligibility = (value as Resource<*>).value
						as PremiseEligibility? ?: return
						f.hideLoader()
						if (eligibility.isEligible) {
							f.refreshStepOne()
							f.refreshStepTwo()
						} else {
							UiHelper.showAlertDialog(AppUtils.nullToEmpty(eligibility.message), f.requireActivity())
						} }
            // Branch 14: the accounts replace the list and the first one is selected. An empty
            // list leaves selectedAccount null, but both steps are still refreshed.
            14 -> { val result = (value as Resource<*>).value
						as ArrayList<CustomerAccount>? ?: return
						f.hideLoader()
						f.customerAccounts.apply {
							clear()
							addAll(result)
						}
						f.selectedAccount = f.customerAccounts.firstOrNull()
						f.refreshStepOne()
						f.refreshStepTwo() }
            // Branch 15: ListUtils merges the list into one BillCycleDates. The appointment date
            // is prefilled from its start date only when the field is still empty, and the
            // picker's bounds are set from the start and end dates.
            15 -> { val result = (value as Resource<*>).value
						as List<BillCycleDates>? ?: return
						f.hideLoader()
						f.billCycleDates = ListUtils.toBillCycleDates(result)
						val formData = f.formItems
						val formDataItem = f.getFormField("appointmentDate", formData)
						if (formDataItem != null && AppUtils.isEmptyValue(formDataItem.fieldValue.value)) {
							f.billCycleDates?.let { cycleDates ->
								formDataItem.setValue(
									"",
									FormDataUtils.formatDate(
										cycleDates.startDate,
										FormDataUtils.getDisplayDateFormat(),
									),
								)
								f.minDateUpdater.update(formDataItem, cycleDates.startDate)
								f.maxDateUpdater.update(
									formDataItem,
									cycleDates.endDate,
								)
								f.checkboxCallbacks.setDate(formDataItem, cycleDates.startDate)
							}
						}
						// The label reads the fixed text, a space, the available-from date
						// converted from the server format to the display format, and a period.
						val customerAddressItem = f.getFormField("lblavaildatestartservice", formData)
						if (customerAddressItem != null && f.billCycleDates != null) {
							customerAddressItem.setText(
								f.getString2(
									2131955418,
									2131955419,
								) +
									" " +
									AppUtils.nullToEmpty(f.billCycleDates?.availableFromDate).let {
										DateUtils.convertDate(
											it,
											FormDataUtils.getServerDateFormat(),
											FormDataUtils.getDisplayDateFormat(),
											false,
										)
									} + ".",
							)
						}
						// This runs only when restoring saved start data that has both a premise
						// id and a start date. The start date is parsed with the pattern yyyyMMdd.
						if (AppUtils.isNotEmptyValue(f.startServiceData?.premiseId) && AppUtils.isNotEmptyValue(
								f.startServiceData?.startDate,
							)
						) {
							val date = f.startServiceData?.startDate?.let {
								AppUtils.parseDate(
									it,
									"yyyyMMdd",
								)
							}
							// The bill cycle is null when the date could not be parsed or no cycle
							// dates are held.
							val billCycle =
								if (date == null || f.billCycleDates == null) {
									null
								} else {
									f.billCycleDates?.findBillCycle(date)
								}
							f.selectedBillCycle = billCycle
							if (f.billCycleDates != null) {
								BillCycleDates.selectBillCycle(
									AppUtils.nullToEmpty(
										billCycle?.id.toString(),
									),
								)
							}
							// When the time field is empty, the saved appointment time is matched
							// against the time slots; otherwise the field's current value is
							// matched. Both matches ignore case, and no match leaves
							// selectedTimeWindow null.
							if (!DynamicFormFragment.isEmptyDate(f.startServiceData?.startDate)) {
								val valueOfAppointmentTime = f.findFormField("appointmentTime", formData)
								if (AppUtils.nullToEmpty(
										valueOfAppointmentTime?.fieldValue?.value?.toString(),
									)
										.isEmpty()
								) {
									f.selectedTimeWindow =
										f.billCycleDates?.timeWindows?.find {
											it.timeSlot.equals(
												f.startServiceData?.appointmentTime,
												true,
											)
										}
								} else {
									f.selectedTimeWindow =
										f.billCycleDates?.timeWindows?.find {
											it.timeSlot.equals(
												AppUtils
													.nullToEmpty(
														f
															.findFormField(
																"appointmentTime",
																formData,
															)?.fieldValue?.value
															.toString(),
													),
												true,
											)
										}
								}
							}
						}
						// Step two is refreshed whether or not any saved data was restored.
						f.refreshStepTwo() }
            // Branch 16: the options are rebuilt from each result's id and description. The first
            // option is preselected when any exist, and the form is then redrawn.
            16 -> { val result = (value as Resource<*>).value
						as ArrayList<ResultObject>? ?: return
						f.hideLoader()
						val nullableList = f.timeRangeOptions
						nullableList.clear()
						result.forEach {
							nullableList.add(
								OptionItemImpl(
									it.id,
									it.description,
								),
							)
						}
						if (nullableList.isNotEmpty()) {
							f.selectOption("TimeRangeOptions", nullableList[0])
						}
						f.refreshForm(false) }
            // Branch 17: all three option lists, the plan lists and the selected codes are reset
            // before refilling, so nothing from an earlier response remains.
            17 -> { val ratePlan = (value as Resource<*>).value
						as ArrayList<StartServiceRatePlanModel>? ?: return
						f.hideLoader()
						f.ratePlans = ratePlan
						val powerRatePlan = f.powerRatePlanOptions
						powerRatePlan.clear()
						val gasRatePlan = f.gasRatePlanOptions
						gasRatePlan.clear()
						val waterRatePlan = f.lightRatePlanOptions
						waterRatePlan.clear()
						f.powerRatePlans.clear()
						f.gasRatePlans.clear()
						f.lightRatePlans.clear()
						f.selectedPowerRatePlan = ""
						f.selectedGasRatePlan = ""
						f.selectedLightRatePlan = ""
						// Meter types 0, 1 and 2 fill the power, gas and light lists, and any
						// other value is skipped. The preselection and the appointment-date update
						// sit inside this loop, so they run once per entry; an empty list skips
						// them and only the form redraw follows.
						f.ratePlans?.forEach { ratePlan ->
							when (ratePlan.meterType) {
								0 -> {
									ratePlan.plans.forEach {
										f.powerRatePlans.add(it)
										powerRatePlan.add(
											OptionItemImpl(
												it.code,
												it.description,
											),
										)
									}
								} // electric
								1 -> {
									ratePlan.plans.forEach {
										f.gasRatePlans.add(it)
										gasRatePlan.add(
											OptionItemImpl(
												it.code,
												it.description,
											),
										)
									}
								} // gas
								2 -> {
									ratePlan.plans.forEach {
										f.lightRatePlans.add(it)
										waterRatePlan.add(
											OptionItemImpl(
												it.code,
												it.description,
											),
										)
									}
								} // light
							}
							if (powerRatePlan.isNotEmpty()) {
								f.selectOption(
									"PowerRatePlanOptions",
									powerRatePlan[0],
								)
							}
							if (gasRatePlan.isNotEmpty()) {
								f.selectOption(
									"GasRatePlanOptions",
									gasRatePlan[0],
								)
							}
							if (waterRatePlan.isNotEmpty()) {
								f.selectOption(
									"LightRatePlanOptions",
									waterRatePlan[0],
								)
							}
							val rateType = f.getRateType()
							val appointmentDateFormItem =
								f.getFormFieldByKey(
									"appointmentDate",
								)
							StartServiceFragment.updateAppointmentDate(
								rateType,
								appointmentDateFormItem,
							)
						}
						f.refreshForm(false) }
            // Branch 18: a single premise with an empty service address is applied directly
            // between the two step refreshes. A single premise with an address, or several
            // premises, opens the selection list, and an empty result shows an alert.
            18 -> { val response = (value as Resource<*>).value
						as ArrayList<DynamicFormData>? ?: return
						f.hideLoader()
						if (response.isNotEmpty()) {
							val formDataBinding =
								f.premiseSelectionCallback
							if (response.size == 1) {
								if (
									AppUtils
										.isEmptyValue(
											response
												.first()
												.serviceAddress,
										)
								) {
									f.refreshStepOne()
									formDataBinding.onPremiseSelected(
										response
											.first(),
									)
									f.refreshStepTwo()
								} else {
									f.showPremiseSelection(response, formDataBinding)
								}
							} else {
								f.showPremiseSelection(response, formDataBinding)
							}
						} else {
							UiHelper.showAlertDialog(
								f.getString2(
									2131955420,
									2131955421,
								),
								f.requireActivity(),
							)
						} }
            else -> (value as Resource<*>).value as ServiceResult?
        }
    }
}
