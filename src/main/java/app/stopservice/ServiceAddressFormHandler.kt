/*
 * Fills and wires a start-service form screen once its form result arrives. It works entirely
 * through the StartServiceFragment it is given and keeps no state of its own. onResult hides
 * progress, sets up the stepper, item list and three buttons, and sends two analytics calls. When
 * the host's meterSummary carries a request id, it then copies that saved order into form items
 * one at a time, looking each up by parameter name or by name and skipping any item that is
 * absent; without such an id, a logged-in session has its address fields cleared instead. onResult
 * ends by turning loading on, and onPlanSelected or onFieldValidated turn it off again, while the
 * global AccountMapper.shouldReset and shouldValidate flags link onResult to onFieldValidated.
 */
package app.stopservice

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.R
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.vikas442.stepper.Stepper
import org.json.JSONObject
import app.account.model.AccountDetails as AddressDetails
import app.analytics.RequestType
import app.binding.AccountMapper
import app.binding.StepChangeListener
import app.common.FormResultListener
import net.ralmero.ApiConfig
import app.analytics.TicketAnalytics
import app.form.SelectionItem
import app.font.FormField
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import steps.StepNumber
import app.base.ViewClickHandler
import app.mapper.AddressMapper
import adapter.delegates.OnFieldValidated
import adapter.delegates.OnPlanSelected
import app.model3.DynamicFormData
import app.model3.FormValue
import resources.ResourceUtils

/**
 * Every callback reads and writes the fragment passed in, and the handler holds nothing but that
 * reference, so one instance serves exactly one fragment.
 */
class ServiceAddressFormHandler(private val fragment: StartServiceFragment) :
    OnFieldValidated, OnPlanSelected, FormResultListener {

    /**
     * The result list is never read; all data comes from the host's fields. The binding!! reads
     * below throw if the binding is null, so this may only run while the fragment's view binding
     * exists.
     */
    override fun onResult(result: List<Any?>) {
        val host = fragment
        host.hideProgress()
        host.currentScreen = "STARTSERVICE"
        val v = host.view
        // The host's stepCount is converted once, and the same StepNumber is used both as the
        // stepper's maximum and for the step-change listener, so the two always agree; the stepper
        // restarts at step one on every result.
        val stepNumber = ApiConfig.toNumberSwitch(host.stepCount)
        // If the view is null or has no stepper, the safe-call chain skips the whole setup,
        // including the step-change listener.
        v?.findViewById<Stepper>(R.id.stepper)?.apply {
            setMaxStepNumber(stepNumber)
            setCurrentStepNumber(StepNumber.ONE)
        }?.setStepChangedListener(StepChangeListener(null, v, stepNumber, 6))
        val b = host.binding!!
        val li = b.fourth
        // The fourth section is shown only when the form has two or more items; with zero or one
        // it is hidden.
        AppUtils.setViewVisible(li.layout, host.formItems.size > 1)
        if (SessionManager.isLoggedIn()) {
            // customerNumber is refreshed only for a logged-in session; a guest keeps whatever
            // value the host already had.
            host.customerNumber =
                AppUtils.safeString(FormDataUtils.getSelectedAccount()?.getCustomerNumber())
            AppUtils.safeString(FormDataUtils.getSelectedAccount()?.getServiceAccountNumber())
        }
        val b2 = host.binding!!
        val rv = b2.third
        rv.layoutManager = LinearLayoutManager(rv.context)
        // With change animations off, items whose values are updated below are rebound in place
        // instead of being cross-faded.
        rv.itemAnimator = DefaultItemAnimator().apply { supportsChangeAnimations = false }
        rv.adapter = host.recyclerViewAdapter
        val b4 = host.binding!!
        val li2 = b4.first
        // The primary button is handled by ViewClickHandler with the host and this binding, while
        // the secondary and content buttons call addAccount and saveAndExit directly.
        li2.primary.setOnClickListener(ViewClickHandler(28, host, b4))
        li2.secondary.setOnClickListener {
            host.addAccount()
        }
        li2.content.setOnClickListener {
            host.saveAndExit()
        }
        // Access-instruction options are held in rawValue as a pipe-separated list, and the saved
        // preferred-communication response is matched against them ignoring case. For example,
        // with rawValue "Gate|Front door" and a response of "gate", the first entry matches.
        val savedList = host.findFormItemByParameterName("AccessInstruction", host.formItems)
        if (savedList != null) {
            val p = FormDataUtils.parseFormData(savedList)
            val accessInstructions = savedList.rawValue.split("|")
            // On a match, the display text is joined to the AccessInstructionInput item's value
            // with a comma and a space. With no match, or with a null response, which never equals
            // any entry, only the display value is used.
            accessInstructions.find {
                it.equals(p.preferredCommunication?.getCustomerResponse(), true)
            }?.let {
                val t = AppUtils.toDisplayText(p.preferredCommunication?.getDisplayValue())
                val allInstructions = host.findFormItemByParameterName("AccessInstructionInput", host.formItems)
                AppUtils.safeString(t + ", " + AppUtils.toDisplayText(allInstructions?.formValue?.value))
            } ?: run {
                AppUtils.safeString(p.preferredCommunication?.getDisplayValue())
            }
        }
        // The keyboard is hidden before each of the two lookups below.
        host.hideKeyboard()
        // Both calls pass the view model's current ticketAnalytics value as it stands now, with
        // GET_USER_COUNTRIES sent before GET_USER_STATES.
        TicketAnalytics.sendWithCountry(host.viewModel.ticketAnalytics.value, "GET_USER_COUNTRIES")
        host.hideKeyboard()
        TicketAnalytics.sendWithCountry(host.viewModel.ticketAnalytics.value, "GET_USER_STATES")
        val summary = host.meterSummary
        // A saved order is restored only when meterSummary has a request id; otherwise only the
        // logged-in branch at the end can run.
        if (AppUtils.hasValue(summary?.requestId)) {
            // potentialOrder is the same meterSummary object, still typed as nullable, which is
            // why every read below goes through a safe call.
            val potentialOrder = host.meterSummary
            // Both global flags are raised before any field is filled. shouldValidate gates the
            // appointment-time restore below and is cleared again in this method, while
            // shouldReset stays true until onFieldValidated handles the service address.
            AccountMapper.shouldReset = true
            AccountMapper.shouldValidate = true
            val addressAccountDetails = host.findFormItemByParameterName("serviceAddress", host.formItems)
            if (addressAccountDetails != null) {
                // The service address is mapped together with the order's premiseId, accountNumber
                // and serviceType. When the order has no serviceAddress, the result is null and
                // host.addressDetails is cleared to null.
                val accountNo = potentialOrder?.serviceAddress?.let { addressDetails ->
                    potentialOrder.let { order ->
                        AddressMapper.toAddressDetails(
                            addressDetails,
                            order.premiseId,
                            order.accountNumber,
                            order.serviceType
                        )
                    }
                }
                host.addressDetails = accountNo
                // The address input is built from the field's current data, given the mapped
                // address and its formatted text, and written back as JSON under the field's
                // existing selectedId, so the selection stays and only the value changes. Each
                // updateValue below follows this pattern unless it passes its own id.
                val inputValue = FormDataUtils.buildAddressInput(addressAccountDetails).apply {
                    setAddress(host.addressDetails)
                    setAddressText(AppUtils.safeString(host.addressDetails?.formattedAddress))
                }
                // selectedAddress mirrors addressDetails here; onFieldValidated later replaces it
                // with the validated address model.
                host.selectedAddress = host.addressDetails
                addressAccountDetails.updateValue(
                    addressAccountDetails.selectedId,
                    inputValue.json.toString()
                )
            }
            val startDateField = host.findFormItemByParameterName("appointmentDate", host.formItems)
            // The appointment date is overwritten only when the order has a start date; otherwise
            // the field keeps its value.
            if (startDateField != null && potentialOrder != null) {
                potentialOrder.startDate?.let { date ->
                    startDateField.updateValue(startDateField.selectedId, date)
                }
            }
            // The appointment time is restored only when the flag is still set, the order has a
            // request id and a time, and the start date is not past. In every other case the
            // flag is cleared.
            if (AccountMapper.shouldValidate && AppUtils.hasValue(potentialOrder?.requestId) && AppUtils.hasValue(potentialOrder?.appointmentTime?.toString()) && !DynamicFormFragment.isDateInPast(
                    potentialOrder?.startDate
                )) {
                // This field is found by name rather than by parameter name. If it is absent,
                // shouldValidate stays true even though every condition held.
                val timeField = host.findFormItemByName("appointmentTime", host.formItems)
                if (timeField != null) {
                    val v2 = AppUtils.safeString(potentialOrder?.appointmentTime?.toString())
                    timeField.updateValue(timeField.selectedId, AppUtils.safeString(v2))
                    AccountMapper.shouldValidate = false
                }
            } else {
                AccountMapper.shouldValidate = false
            }
            val paperlessBillField =
                host.findFormItemByParameterName("optInPaperlessBill", host.formItems)
            if (paperlessBillField != null) {
                if (!paperlessBillField.label.contains(
                        AppUtils.safeString(potentialOrder?.email),
                        true
                    )
                ) {
                    paperlessBillField.setText(paperlessBillField.label + " ${AppUtils.safeString(potentialOrder?.email)}")
                }
            }
            val enableServiceAlertsField =
                host.findFormItemByParameterName("optServiceOrder", host.formItems)
            if (enableServiceAlertsField != null) {
                // Service alerts are set to "1" only for a non-null order whose optServiceOrder is
                // true; every other case writes "0".
                if (potentialOrder != null && potentialOrder.optServiceOrder) {
                    enableServiceAlertsField.updateValue(
                        enableServiceAlertsField.selectedId,
                        "1"
                    )
                } else {
                    enableServiceAlertsField.updateValue(
                        enableServiceAlertsField.selectedId,
                        "0"
                    )
                }
            }
            // The contact phone is wrapped in the field's own detail object and stored as its
            // serialized content, the same shape used for the primary and co-applicant phones.
            val preferredCommunicationAccountDetails =
                host.findFormItemByParameterName("contactPhoneNo", host.formItems)
            if (preferredCommunicationAccountDetails != null) {
                val customerData = FormDataUtils.buildFormDetails(
                    preferredCommunicationAccountDetails
                ).apply {
                    // A missing phone is stored as an empty string.
                    setPhoneNumber(AppUtils.safeString(potentialOrder?.contactPhone?.toString()))
                }
                preferredCommunicationAccountDetails.updateValue(
                    preferredCommunicationAccountDetails.selectedId,
                    customerData.content.toString()
                )
            }
            val availableDateField =
                host.findFormItemByParameterName("lblavaildatestartservice", host.formItems)
            // This label gets the raw startDate string unchanged, while ctr78 below gets it parsed
            // and reformatted.
            if (availableDateField != null) {
                availableDateField.updateValue(
                    availableDateField.selectedId,
                    AppUtils.safeString(potentialOrder?.startDate)
                )
            }
            // Co-applicant data is copied only when the order has a co-applicant. The ctr54 item
            // gets "addCoApp" as both id and value only if the co-applicant has not yet been
            // added; when it has, ctr54 is left alone.
            if (potentialOrder != null && potentialOrder.hasCoApplicant) {
                if (!potentialOrder.coApplicantAdded) {
                    val applicationDetailsContinueBtn =
                        host.findFormItemByName("ctr54", host.formItems)
                    if (applicationDetailsContinueBtn != null) {
                        applicationDetailsContinueBtn.updateValue("addCoApp", "addCoApp")
                    }
                }

                // Each co-applicant text field is found by name and filled through
                // ResourceUtils.setFieldValue under its current selectedId. A missing field is
                // skipped, and a null co-applicant passes null values on.
                val coApplicantFirstNameField =
                    host.findFormItemByName("coAppFirstName", host.formItems)
                coApplicantFirstNameField?.let { field ->
                    ResourceUtils.setFieldValue(
                        potentialOrder.coApplicant?.firstName,
                        field,
                        field.selectedId
                    )
                }

                val coApplicantMiddleNameField =
                    host.findFormItemByName("coAppMiddleName", host.formItems)
                coApplicantMiddleNameField?.let { field ->
                    ResourceUtils.setFieldValue(
                        potentialOrder.coApplicant?.middleName,
                        field,
                        field.selectedId
                    )
                }

                val coApplicantLastNameField =
                    host.findFormItemByName("coAppLastName", host.formItems)
                coApplicantLastNameField?.let { field ->
                    ResourceUtils.setFieldValue(
                        potentialOrder.coApplicant?.lastName,
                        field,
                        field.selectedId
                    )
                }

                val coApplicantDOBField = host.findFormItemByName("coAppDOB", host.formItems)
                coApplicantDOBField?.let { field ->
                    ResourceUtils.setFieldValue(
                        potentialOrder.coApplicant?.dateOfBirth,
                        field,
                        field.selectedId
                    )
                }

                val coApplicantSSNField = host.findFormItemByName("coSSN", host.formItems)
                coApplicantSSNField?.let { field ->
                    ResourceUtils.setFieldValue(
                        potentialOrder.coApplicant?.ssn,
                        field,
                        field.selectedId
                    )
                }

                val coApplicantPrimaryEmailField =
                    host.findFormItemByName("coAppPrimaryEmail", host.formItems)
                coApplicantPrimaryEmailField?.let { field ->
                    ResourceUtils.setFieldValue(
                        potentialOrder.coApplicant?.email,
                        field,
                        field.selectedId
                    )
                }

                val coApplicantPrimaryPhoneField =
                    host.findFormItemByName("coAppPrimaryPhone", host.formItems)
                // Unlike the text fields, both co-applicant phones are wrapped in phone detail
                // JSON, in the same way as contactPhoneNo.
                coApplicantPrimaryPhoneField?.let { field ->
                    FormDataUtils.buildFormDetails(field).apply {
                        setPhoneNumber(AppUtils.safeString(potentialOrder.coApplicant?.primaryPhone?.toString()))
                    }.let { d ->
                        field.updateValue(field.selectedId, d.content.toString())
                    }
                }

                val coApplicantSecondaryPhoneField =
                    host.findFormItemByName("coAppSecondaryPhone", host.formItems)
                coApplicantSecondaryPhoneField?.let { field ->
                    FormDataUtils.buildFormDetails(field).apply {
                        setPhoneNumber(AppUtils.safeString(potentialOrder.coApplicant?.secondaryPhone?.toString()))
                    }.let { d ->
                        field.updateValue(field.selectedId, d.content.toString())
                    }
                }
            } else {
                // With no co-applicant, or no order at all, ctr54 is switched to "noCoApp" as both
                // id and value.
                val applicationDetailsContinueBtnField =
                    host.findFormItemByName("ctr54", host.formItems)
                applicationDetailsContinueBtnField?.let { field ->
                    field.updateValue("noCoApp", "noCoApp")
                }
            }

            // The start date is parsed with the "yyyyMMdd" pattern, so it must be an eight-digit
            // year-month-day string. ctr78 shows it in the long date pattern, and the same date
            // also picks the bill cycle date.
            if (AppUtils.hasValue(potentialOrder?.startDate)) {
                val moveInDateField = host.findFormItemByName("ctr78", host.formItems)
                moveInDateField?.let { field ->
                    val parsedDate = potentialOrder?.startDate?.let { dateStr ->
                        AppUtils.parseDate(dateStr, "yyyyMMdd")
                    }
                    val formattedDate = parsedDate?.let {
                        FormDataUtils.formatDate(
                            it,
                            FormDataUtils.getLongDatePattern()
                        )
                    }
                    ResourceUtils.setFieldValue(
                        formattedDate,
                        field,
                        field.selectedId
                    )

                    val parsedDate2 = potentialOrder?.startDate?.let { dateStr ->
                        AppUtils.parseDate(dateStr, "yyyyMMdd")
                    }
                    // The bill cycle date is looked up in host.billCycleDates. When the parse
                    // yields null or no bill cycle dates are loaded, selectedBillDate is set to
                    // null rather than left as it was.
                    val selectedBillCycleDate = parsedDate2?.let { date ->
                        val billCycleDates = host.billCycleDates
                        return@let if (date != null && billCycleDates != null) {
                            billCycleDates.findBillByDate(date)
                        } else {
                            null
                        }
                    }
                    host.selectedBillDate = selectedBillCycleDate
                }
            }

            // Each name and email field is written only when the order has a value for it, so
            // blank order fields never clear what the form already holds.
            val firstNameField = host.findFormItemByParameterName("firstName", host.formItems)
            if (firstNameField != null && AppUtils.hasValue(potentialOrder?.firstName)) {
                potentialOrder?.firstName?.let { name ->
                    firstNameField.updateValue(firstNameField.selectedId, name)
                }
            }
            val middleNameField = host.findFormItemByParameterName("middleName", host.formItems)
            if (middleNameField != null && AppUtils.hasValue(potentialOrder?.middleName)) {
                potentialOrder?.middleName?.let { name ->
                    middleNameField.updateValue(middleNameField.selectedId, name)
                }
                // A restored middle name also makes the field required; without one, the rule is
                // not touched.
                middleNameField.rules?.required = true
            }
            val lastNameField = host.findFormItemByParameterName("lastName", host.formItems)
            if (lastNameField != null && AppUtils.hasValue(potentialOrder?.lastName)) {
                val v3 = AppUtils.safeString(potentialOrder?.lastName)
                lastNameField.updateValue(lastNameField.selectedId, v3)
            }
            val emailAddressField =
                host.findFormItemByParameterName("primaryEmail", host.formItems)
            if (emailAddressField != null && AppUtils.hasValue(potentialOrder?.email)) {
                val v4 = AppUtils.safeString(potentialOrder?.email)
                emailAddressField.updateValue(emailAddressField.selectedId, v4)
            }
            val primaryPhoneField =
                host.findFormItemByParameterName("primaryPhone", host.formItems)
            // The primary phone is stored as phone detail JSON, whereas the business phone further
            // down receives the raw primaryPhone value.
            if (primaryPhoneField != null && AppUtils.hasValue(potentialOrder?.primaryPhone)) {
                val primaryPhoneData =
                    FormDataUtils.buildFormDetails(primaryPhoneField).apply {
                        setPhoneNumber(AppUtils.safeString(potentialOrder?.primaryPhone.toString()))
                    }
                primaryPhoneField.updateValue(
                    primaryPhoneField.selectedId,
                    primaryPhoneData.content.toString()
                )
            }
            // secondaryPhone is looked up by name, unlike primaryPhone, which uses the parameter
            // name.
            val secondaryPhoneField =
                host.findFormItemByName("secondaryPhone", host.formItems)
            if (secondaryPhoneField != null && AppUtils.hasValue(potentialOrder?.secondaryPhone)) {
                val secondaryPhoneData =
                    FormDataUtils.buildFormDetails(secondaryPhoneField).apply {
                        setPhoneNumber(AppUtils.safeString(potentialOrder?.secondaryPhone.toString()))
                    }
                secondaryPhoneField.updateValue(
                    secondaryPhoneField.selectedId,
                    secondaryPhoneData.content.toString()
                )
            }
            val customerNameAccountDetails =
                host.findFormItemByParameterName("accountTypeStep2", host.formItems)

            // The order's lastName is reused as the business name below, and BusinessName is
            // filled only when it has a value.
            val v6 = AppUtils.safeString(potentialOrder?.lastName)
            if (customerNameAccountDetails != null) {
                // accountType 1 gives code "P" with id "regis-step-1-1" and value "Residential".
                // Any other type, such as 2, or a null order gives "B", "regis-step-1-2" and
                // "Business".
                host.accountTypeCode =
                    if (potentialOrder != null && potentialOrder.accountType == 1) "P" else "B"
                customerNameAccountDetails.updateValue(
                    if (potentialOrder != null && potentialOrder.accountType == 1) "regis-step-1-1" else "regis-step-1-2",
                    if (potentialOrder != null && potentialOrder.accountType == 1) "Residential" else "Business",
                )
            }
            val businessNameField = host.findFormItemByParameterName("BusinessName", host.formItems)
            if (businessNameField != null && AppUtils.hasValue(v6)) {
                businessNameField.updateValue(businessNameField.selectedId, v6)
            }
            val businessEmailField =
                host.findFormItemByParameterName("BusinessEmailAddress", host.formItems)
            if (businessEmailField != null && AppUtils.hasValue(potentialOrder?.email)) {
                potentialOrder?.email?.let { email ->
                    businessEmailField.updateValue(businessEmailField.selectedId, email)
                }
            }
            val businessPhoneNumberField =
                host.findFormItemByParameterName("BusinessPrimaryPhone", host.formItems)
            // The business phone gets primaryPhone as it is, without the phone detail wrapper.
            if (businessPhoneNumberField != null && AppUtils.hasValue(
                    potentialOrder?.primaryPhone
                )) {
                potentialOrder?.primaryPhone?.let { phone ->
                    businessPhoneNumberField.updateValue(
                        businessPhoneNumberField.selectedId,
                        phone
                    )
                }
            }
            val mailingAddressOption =
                host.findFormItemByParameterName("isMailingSame", host.formItems)
            if (mailingAddressOption != null) {
                // The order must be non-null whenever the isMailingSame item exists, because !!
                // throws otherwise. True writes "1" and false writes "0".
                host.isMailingSame = potentialOrder?.isMailingSame!!
                if (host.isMailingSame) {
                    mailingAddressOption.updateValue(mailingAddressOption.selectedId, "1")
                } else {
                    mailingAddressOption.updateValue(mailingAddressOption.selectedId, "0")
                }
            }

            // If the isMailingSame item is missing, the host's earlier flag decides whether the
            // mailing fields are filled.
            if (!host.isMailingSame) {
                // ctr21 selects the mailing address kind: type 0 is standard, 1 is poBox, 2 is
                // military and 3 is foreign. Each is stored with a selectedItem JSON object whose
                // id and value are both that kind, and any other or null type leaves ctr21
                // unchanged.
                val mailingId = host.findFormItemByName("ctr21", host.formItems)
                if (mailingId != null) {
                    when (potentialOrder?.mailingAddress?.addressType) {
                        0 -> {
                            mailingId.updateValue(
                                "standard",
                                JSONObject().apply {
                                    put(
                                        "selectedItem", OptionItemImpl(
                                            "standard",
                                            "standard",
                                        ).toJson()
                                    )
                                }.toString(),
                            )
                        }
                        2 -> {
                            mailingId.updateValue(
                                "military",
                                JSONObject().apply {
                                    put(
                                        "selectedItem", OptionItemImpl(
                                            "military",
                                            "military"
                                        ).toJson()
                                    )
                                }.toString(),
                            )
                        }
                        1 -> {
                            mailingId.updateValue(
                                "poBox",
                                JSONObject().apply {
                                    put(
                                        "selectedItem", OptionItemImpl(
                                            "poBox",
                                            "poBox",
                                        ).toJson()
                                    )
                                }.toString(),
                            )
                        }
                        3 -> {
                            mailingId.updateValue(
                                "foreign",
                                JSONObject().apply {
                                    put(
                                        "selectedItem", OptionItemImpl(
                                            "foreign",
                                            "foreign"
                                        ).toJson()
                                    )
                                }.toString(),
                            )
                        }
                    }
                }

                // Each type fills its own set of fields, and a missing or unknown type fills
                // none.
                if (potentialOrder != null) when (potentialOrder.mailingAddress?.addressType) {
                    // Standard addresses fill the S-prefixed parameter fields, state included,
                    // with street number and name taken through the mailing address getters.
                    0 -> {
                        val streetNumber =
                            host.findFormItemByParameterName("SStreetNumber", host.formItems)
                        streetNumber?.let { field ->
                            ResourceUtils.setFieldValue(
                                potentialOrder.mailingAddress?.getStreetNumber(),
                                field,
                                field.selectedId
                            )
                        }

                        val streetName =
                            host.findFormItemByParameterName("SStreetName", host.formItems)
                        streetName?.let { field ->
                            ResourceUtils.setFieldValue(
                                potentialOrder.mailingAddress?.getStreetName(),
                                field,
                                field.selectedId
                            )
                        }

                        val addressLine =
                            host.findFormItemByParameterName("SAddressLine", host.formItems)
                        addressLine?.let { field ->
                            ResourceUtils.setFieldValue(
                                potentialOrder.mailingAddress?.addressLine,
                                field,
                                field.selectedId
                            )
                        }

                        val city = host.findFormItemByParameterName("SCity", host.formItems)
                        city?.let { field ->
                            ResourceUtils.setFieldValue(
                                potentialOrder.mailingAddress?.city,
                                field,
                                field.selectedId
                            )
                        }

                        val state = host.findFormItemByParameterName("SState", host.formItems)
                        state?.let { field ->
                            ResourceUtils.setFieldValue(
                                potentialOrder.mailingAddress?.state,
                                field,
                                field.selectedId
                            )
                        }

                        val postalcode =
                            host.findFormItemByParameterName("SPostalcode", host.formItems)
                        postalcode?.let { field ->
                            ResourceUtils.setFieldValue(
                                potentialOrder.mailingAddress?.postalCode,
                                field,
                                field.selectedId
                            )
                        }
                    }
                    // PO box addresses fill three fields found by name, and the box number comes
                    // from streetAddress.
                    1 -> {
                        val poBox = host.findFormItemByName("ctr29", host.formItems)
                        poBox?.let { field ->
                            ResourceUtils.setFieldValue(
                                potentialOrder.mailingAddress?.let { if (it.addressType == 1) it.streetAddress else "" },
                                field,
                                field.selectedId
                            )
                        }

                        val city = host.findFormItemByName("ctr30", host.formItems)
                        city?.let { field ->
                            ResourceUtils.setFieldValue(
                                potentialOrder.mailingAddress?.city,
                                field,
                                field.selectedId
                            )
                        }

                        val zip = host.findFormItemByName("ctr32", host.formItems)
                        zip?.let { field ->
                            ResourceUtils.setFieldValue(
                                potentialOrder.mailingAddress?.postalCode,
                                field,
                                field.selectedId
                            )
                        }
                    }
                    // Military addresses fill street, unit and zip fields found by name, with
                    // addressLine used as the unit.
                    2 -> {
                        val street = host.findFormItemByName("ctr34", host.formItems)
                        street?.let { field ->
                            ResourceUtils.setFieldValue(
                                potentialOrder.mailingAddress?.streetAddress,
                                field,
                                field.selectedId
                            )
                        }

                        val apartmentUnit = host.findFormItemByName("ctr35", host.formItems)
                        apartmentUnit?.let { field ->
                            ResourceUtils.setFieldValue(
                                potentialOrder.mailingAddress?.addressLine,
                                field,
                                field.selectedId
                            )
                        }

                        val zipCode = host.findFormItemByName("ctr38", host.formItems)
                        zipCode?.let { field ->
                            ResourceUtils.setFieldValue(
                                potentialOrder.mailingAddress?.postalCode,
                                field,
                                field.selectedId
                            )
                        }
                    }
                    // Foreign addresses fill the F-prefixed parameter fields, which include no
                    // state entry.
                    3 -> {
                        val streetNumber =
                            host.findFormItemByParameterName("FStreetNumber", host.formItems)
                        streetNumber?.let { field ->
                            ResourceUtils.setFieldValue(
                                potentialOrder.mailingAddress?.getStreetNumber(),
                                field,
                                field.selectedId
                            )
                        }

                        val streetName =
                            host.findFormItemByParameterName("FStreetName", host.formItems)
                        streetName?.let { field ->
                            ResourceUtils.setFieldValue(
                                potentialOrder.mailingAddress?.getStreetName(),
                                field,
                                field.selectedId
                            )
                        }

                        val addressLine =
                            host.findFormItemByParameterName("FAddressLine", host.formItems)
                        addressLine?.let { field ->
                            ResourceUtils.setFieldValue(
                                potentialOrder.mailingAddress?.addressLine,
                                field,
                                field.selectedId
                            )
                        }

                        val city = host.findFormItemByParameterName("FCity", host.formItems)
                        city?.let { field ->
                            ResourceUtils.setFieldValue(
                                potentialOrder.mailingAddress?.city,
                                field,
                                field.selectedId
                            )
                        }

                        val postalcode =
                            host.findFormItemByParameterName("FPostalcode", host.formItems)
                        postalcode?.let { field ->
                            ResourceUtils.setFieldValue(
                                potentialOrder.mailingAddress?.postalCode,
                                field,
                                field.selectedId
                            )
                        }
                    }
                }
            }
        } else if (SessionManager.isLoggedIn()) {
            // Without a saved order, a logged-in session clears the address fields when the
            // request id is empty; a guest session keeps them.
            val currentSummary = host.meterSummary
            if (AppUtils.isEmpty(currentSummary?.requestId)) {
                host.clearAddressFields()
            }
        }
        // Loading is turned on last, after every field is set; onPlanSelected and onFieldValidated
        // are the paths here that turn it off.
        host.setLoading(true)
        GlobalAccess.instance!!
    }

    /**
     * Loading is turned off only when the updated form has at least one option value; a null or
     * empty list leaves it on.
     */
    override fun onPlanSelected(updatedForm: DynamicFormData) {
        updatedForm.optionValues.let {
            if (!it.isNullOrEmpty()) {
                fragment.setLoading(false)
            }
        }
    }

    /**
     * For every field, the validated address, possibly null, becomes the selected address and the
     * field's own root view is hidden; the service address field gets extra reset handling first.
     */
    override fun onFieldValidated(
        changedForm: DynamicFormData,
        addressModel: AddressDetails?,
        formItem: FormField?
    ) {
        // Validating the service address clears the cached address items and the service type
        // options, and lowers the shouldReset flag that onResult raised.
        if (changedForm.parameterName == "serviceAddress") {
            fragment.addressItems.clear()
            fragment.findFormItemByName(
                "lblServiceTypeItem",
                fragment.formItems
            )?.setOptions(ArrayList())
            AccountMapper.shouldReset = false
        }

        fragment.selectedAddress = addressModel

        formItem?.rootView?.let { AppUtils.hideView(it) }
        // SOwnRent is reset to the host's first option, so options must hold at least one entry
        // when this runs.
        fragment.selectOption("SOwnRent", fragment.options[0])


        val serviceRequestField =
            fragment.findFormItemByParameterName("ServiceRequest", fragment.formItems)


        // ServiceRequest options are rebuilt from selectedItems. Each option keeps the item's
        // customer response as its id, and its value is the selectionValue parsed back from a JSON
        // object holding the item under "selectedItem".
        serviceRequestField?.setOptions(
            ArrayList(fragment.selectedItems.map {
                FormValue(
                    id = it.getCustomerResponse(),
                    value = SelectionItem.parse(
                        JSONObject().apply {
                            put(
                                "selectedItem",
                                it.toJson()
                            )
                        }
                    ).selectionValue.toString()
                )
            })
        )
        // The selected items are cleared only once the ServiceRequest options are built from them.
        fragment.selectedItems.clear()

        // Loading is switched off on every validation, whichever field was validated.
        fragment.setLoading(false)
    }
}
