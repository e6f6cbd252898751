/*
 * Abstract form fragment that holds the option lists its forms choose from, refills them each time
 * its view is created, and offers helpers that check, read and write fields found by parameter
 * name in the dynamic form sections. Mailing addresses go both ways. buildMailingAddress turns the
 * fields of one of four address types into a ValidateMailingAddressData with the type stored as
 * "0" to "3", and populateMailingAddressForm reads that type back to fill the same fields.
 * validateRenderingItems walks the rendered fields in order and stops at the first failure. The
 * companion's showReviewDialog builds review rows from a value map, with a fixed set for transfer,
 * stop and start fragments, and shows them in a dialog whose listener gets the same map.
 */
package app.stopservice

import com.pelnelio.scm.R

import android.os.Bundle
import android.view.View
import app.base.ClickHandler
import app.mapper.ServiceItemMapper
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.UiHelper
import app.util.parseDate
import app.util.helpers.BinaryCodec
import app.account.model.BillCycleDates
import app.account.model.BillCycleEntry
import app.account.model.MailingAddressFactory
import app.account.model.ServiceEntry
import billing.history.HistoryComparator
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.module.common.model.SCMState
import com.pelnelio.scm.module.service.model.ValidateMailingAddressData
import app.model3.DynamicFormData
import app.model3.FormSection
import listener.ReviewDialogListener
import net.DialogBuilder
import org.json.JSONObject
import review.ReviewItem
import app.util4.StringResolver
import java.util.Date
import java.util.Locale

/**
 * Abstract base for StartService, StopService and TransferService fragments.
 */
abstract class DynamicFormFragment : FormFragment() {

    /**
     * These three are cleared at the start of onViewCreated and filled nowhere in this class, so
     * each view starts with them empty.
     */
    val pendingItems: ArrayList<OptionItem> = arrayListOf()
    val selectedItems: ArrayList<OptionItem> = arrayListOf()
    val lookupItems: ArrayList<OptionItem> = arrayListOf()

    /**
     * The lists from here to militaryPostOptions are rebuilt by onViewCreated, each cleared before
     * entries are added. extraItems, stateOptions and cityOptions are only cleared there, never
     * filled.
     */
    val addressTypes: ArrayList<OptionItem> = arrayListOf()
    val contactTypes: ArrayList<OptionItem> = arrayListOf()
    val countries: ArrayList<OptionItem> = arrayListOf()
    val stateOptions: ArrayList<OptionItem> = arrayListOf()
    val cityOptions: ArrayList<OptionItem> = arrayListOf()
    val accountTypes: ArrayList<OptionItem> = arrayListOf()
    val occupancyTypes: ArrayList<OptionItem> = arrayListOf()
    val extraItems: ArrayList<OptionItem> = arrayListOf()
    val militaryCityOptions: ArrayList<OptionItem> = arrayListOf()
    val militaryPostOptions: ArrayList<OptionItem> = arrayListOf()

    /**
     * Neither filled nor cleared anywhere in this class.
     */
    val serviceOptions: ArrayList<OptionItem> = arrayListOf()
    val meterOptions: ArrayList<OptionItem> = arrayListOf()
    val payloadOptions: ArrayList<OptionItem> = arrayListOf()

    /**
     * All three are rebuilt in onViewCreated, and businessTypes is also reordered there.
     */
    val businessTypes: ArrayList<OptionItem> = arrayListOf()
    val cancelReasons: ArrayList<OptionItem> = arrayListOf()
    val streetLightReasons: ArrayList<OptionItem> = arrayListOf()

    /**
     * These helpers need no fragment instance; showReviewDialog takes the fragment it works on as
     * a parameter.
     */
    companion object {
        /** The same map from a read-only list of states. */
        fun groupStatesByCountry(countries: ArrayList<*>, states: List<SCMState>): HashMap<String, ArrayList<SCMState>> =
            groupStatesByCountry(countries, ArrayList(states))

        // Groups states into one list per distinct countryCode. countries is read only for its
        // size, which sets the map's starting capacity. For example, CA and NY with code USA and
        // ON with code CAN give {USA=[CA, NY], CAN=[ON]} before sorting.
        fun groupStatesByCountry(countries: ArrayList<*>, states: ArrayList<SCMState>): HashMap<String, ArrayList<SCMState>> {
            val map = HashMap<String, ArrayList<SCMState>>(countries.size)
            for (state in states) {
                val key = state.countryCode
                var lst = map[key]
                // A new list is made both for a missing key and for an empty one. Each list made
                // here gets a state at once, so the map never holds an empty list.
                if (lst == null || lst.isEmpty()) lst = arrayListOf()
                lst.add(state)
                map[key] = lst
            }
            // Single-entry lists are left as they are. Longer ones are sorted in place by
            // HistoryComparator(7), so the returned map holds the sorted lists.
            for (entry in map.entries) {
                val value = entry.value
                if (value.size > 1) {
                    value.sortWith(HistoryComparator(7))
                }
            }
            return map
        }

        // Builds a new list of six fixed options in this order on every call, so a caller may
        // change it without affecting other callers.
        fun accessInstructionOptions(): ArrayList<OptionItem> {
            val list = ArrayList<OptionItem>()
            list.add(OptionItemImpl("adultPresent", "Adult present"))
            list.add(OptionItemImpl("advisedOfAfterDark", "Advised of after dark"))
            list.add(OptionItemImpl("backDoorUnlocked", "Back door unlocked"))
            list.add(OptionItemImpl("frontDoorUnlocked", "Front door unlocked"))
            list.add(OptionItemImpl("AccessInstructionInput", "Key at management office on site"))
            list.add(OptionItemImpl("keyTapedToMeter", "Key taped to meter"))
            return list
        }

        // The four ids match, after lowercasing, the values buildMailingAddress maps to address
        // types 0 to 3. A new list is returned on each call.
        fun mailingAddressTypes(): ArrayList<OptionItem> {
            val list = ArrayList<OptionItem>()
            list.add(OptionItemImpl("standard", "Standard"))
            list.add(OptionItemImpl("poBox", "P.O. Box"))
            list.add(OptionItemImpl("military", "Military"))
            list.add(OptionItemImpl("foreign", "Foreign"))
            return list
        }

        /** The index of a contact type in the contact type options (as isSecondaryContactType). */
        fun contactTypeIndex(contactTypeId: String): Int = isSecondaryContactType(contactTypeId)

        /** A saved date that was never set ("" or blank). */
        fun isEmptyDate(date: String?): Boolean = date.isNullOrBlank()

        /** Fields not yet answered take the value their definition gives as the answer. */
        fun applyDefaultSelections(fields: ArrayList<DynamicFormData>) {
            // A field is touched only when its value is non-empty and its formValues is empty.
            // Fields that already hold answers, or that have no value, are skipped.
            fields.filter { it.value.isNotEmpty() && it.formValues.isEmpty() }.forEach { it.updateValue(it.value, it.value) }
        }

        // Returns the position of the id in contactTypes as onViewCreated builds it. "PRIMARY"
        // gives 0, "SECONDARY" gives 1, and any other id, including an empty one, falls back to 0.
        fun isSecondaryContactType(contactTypeId: String): Int {
            return when (contactTypeId) {
                "PRIMARY" -> 0
                "SECONDARY" -> 1
                else -> 0
            }
        }

        // Maps each service stored for the chosen bill cycle entry to an option item. A null entry
        // or null dates gives an empty list.
        fun buildServiceItems(entry: BillCycleEntry?, dates: BillCycleDates?): ArrayList<OptionItem> {
            val list = ArrayList<OptionItem>()
            if (entry == null || dates == null) return list
            // The extras value stored under the entry's date text is read as a list of
            // ServiceEntry. When nothing is stored under that key, the empty list is returned.
            val services = dates.extras[entry.dateText] as ArrayList<ServiceEntry>? ?: return list
            for (svc in services) {
                list.add(ServiceItemMapper.toOptionItem(svc))
            }
            return list
        }

        fun isDateInPast(dateStr: String?): Boolean {
            // The string is parsed with the pattern yyyyMMdd, for example "20200115". A null input
            // or a null parse result gives false.
            val parsedDate = if (dateStr != null) parseDate(dateStr, "yyyyMMdd") else null
            val now = Date()
            // True only when the current instant is strictly after the parsed date, so a date
            // later than now gives false.
            return parsedDate != null && now.compareTo(parsedDate) > 0
        }

        // Builds the review rows and shows them in a dialog. reviewValues supplies the row values
        // and is also handed to the dialog's ReviewDialogListener.
        fun showReviewDialog(
            fragment: DynamicFormFragment,
            reviewMessage: String,
            items: ArrayList<DynamicFormData>,
            reviewValues: HashMap<String, String>
        ) {
            val reviewItems = ArrayList<ReviewItem>()
            for (item in items) {
                // Only items of type "listItem" lead to rows; when there are none, the dialog is
                // shown with no rows.
                if (item.type != "listItem") continue

                // Fragment kinds are tested in this order, and the first match decides. For these
                // three kinds the rows do not depend on the item.
                if (fragment is TransferServiceFragment) {
                    // Clearing first means any number of listItem entries yields a single set of
                    // rows, not one set per item.
                    reviewItems.clear()
                    // Transfer rows are, in order: confirmation number, stop address, stopped
                    // services, stop date and stop time slot, then start address, start services,
                    // start date and start time slot. A key missing from reviewValues shows as
                    // empty text.
                    reviewItems.add(
                        ReviewItem(
                            fragment.getIconDescription("review_icon_account_circle"),
                            fragment.formatResourceStrings(R.string.confirmationNumber, R.string.msg_confirmationnumber),
                            AppUtils.emptyIfNull(reviewValues["confirmation_number"])
                        )
                    )
                    // The stop and start address rows pass a fourth string to ReviewItem, which
                    // the other rows do not.
                    reviewItems.add(
                        ReviewItem(
                            fragment.getIconDescription("place"),
                            fragment.formatResourceStrings(R.string.lbl_stopservice_address, R.string.lbl_stopservice_addressbullet),
                            AppUtils.emptyIfNull(reviewValues["stop_service_address"]),
                            fragment.formatResourceStrings(R.string.lbl_start_restart, R.string.lbl_start_restartbullet)
                        )
                    )
                    reviewItems.add(
                        ReviewItem(
                            fragment.getIconDescription("service_type"),
                            fragment.formatResourceStrings(R.string.service_Stop, R.string.lbl_servicestopbullet),
                            AppUtils.emptyIfNull(reviewValues["stopped_services"])
                        )
                    )
                    reviewItems.add(
                        ReviewItem(
                            fragment.getIconDescription("scm_payment_date"),
                            fragment.formatResourceStrings(R.string.date_Service, R.string.date_Servicebullet),
                            AppUtils.emptyIfNull(reviewValues["stop_date"])
                        )
                    )
                    reviewItems.add(
                        ReviewItem(
                            fragment.getIconDescription("timeslot"),
                            fragment.formatResourceStrings(R.string.timeSlot, R.string.msg_timeslot),
                            AppUtils.emptyIfNull(reviewValues["stop_time_slot"])
                        )
                    )
                    reviewItems.add(
                        ReviewItem(
                            fragment.getIconDescription("place"),
                            fragment.formatResourceStrings(R.string.start_up, R.string.start_upbullet),
                            AppUtils.emptyIfNull(reviewValues["start_service_address"]),
                            fragment.formatResourceStrings(R.string.service_address, R.string.lbl_service_addressbullet)
                        )
                    )
                    reviewItems.add(
                        ReviewItem(
                            fragment.getIconDescription("service_type"),
                            fragment.formatResourceStrings(R.string.lbl_service_start, R.string.lbl_servicestartbullet),
                            AppUtils.emptyIfNull(reviewValues["start_services"])
                        )
                    )
                    reviewItems.add(
                        ReviewItem(
                            fragment.getIconDescription("scm_payment_date"),
                            fragment.formatResourceStrings(R.string.date_start, R.string.date_startbullet),
                            AppUtils.emptyIfNull(reviewValues["start_date"])
                        )
                    )
                    reviewItems.add(
                        ReviewItem(
                            fragment.getIconDescription("timeslot"),
                            fragment.formatResourceStrings(R.string.time_slot, R.string.time_slotbullet),
                            AppUtils.emptyIfNull(reviewValues["start_time_slot"])
                        )
                    )
                } else if (fragment is StopServiceFragment) {
                    // Stop rows share the confirmation number and stopped services keys with
                    // transfer. They read serviceAddress, service_date and serviceTimeSlot instead
                    // of the stop_ keys.
                    reviewItems.clear()
                    reviewItems.add(
                        ReviewItem(
                            fragment.getIconDescription("review_icon_account_circle"),
                            fragment.formatResourceStrings(R.string.confirmationNumber, R.string.msg_confirmationnumber),
                            AppUtils.emptyIfNull(reviewValues["confirmation_number"])
                        )
                    )
                    reviewItems.add(
                        ReviewItem(
                            fragment.getIconDescription("place"),
                            fragment.formatResourceStrings(R.string.serviceAddress, R.string.lbl_serviceaccountaddressbullet),
                            AppUtils.emptyIfNull(reviewValues["serviceAddress"])
                        )
                    )
                    reviewItems.add(
                        ReviewItem(
                            fragment.getIconDescription("service_type"),
                            fragment.formatResourceStrings(R.string.service_Stop, R.string.lbl_servicestopbullet),
                            AppUtils.emptyIfNull(reviewValues["stopped_services"])
                        )
                    )
                    reviewItems.add(
                        ReviewItem(
                            fragment.getIconDescription("scm_payment_date"),
                            fragment.formatResourceStrings(R.string.date_Stop, R.string.date_Servicebullet),
                            AppUtils.emptyIfNull(reviewValues["service_date"])
                        )
                    )
                    reviewItems.add(
                        ReviewItem(
                            fragment.getIconDescription("timeslot"),
                            fragment.formatResourceStrings(R.string.timeSlot, R.string.msg_timeslot),
                            AppUtils.emptyIfNull(reviewValues["serviceTimeSlot"])
                        )
                    )
                } else if (fragment is StartServiceFragment) {
                    // Start rows use the same address, date and time slot keys as stop. Their
                    // services key, start_services, and their date and time slot labels are the
                    // ones transfer uses for its start rows.
                    reviewItems.clear()
                    reviewItems.add(
                        ReviewItem(
                            fragment.getIconDescription("review_icon_account_circle"),
                            fragment.formatResourceStrings(R.string.confirmationNumber, R.string.msg_confirmationnumber),
                            AppUtils.emptyIfNull(reviewValues["confirmation_number"])
                        )
                    )
                    reviewItems.add(
                        ReviewItem(
                            fragment.getIconDescription("place"),
                            fragment.formatResourceStrings(R.string.serviceAddress, R.string.lbl_serviceaccountaddressbullet),
                            AppUtils.emptyIfNull(reviewValues["serviceAddress"])
                        )
                    )
                    reviewItems.add(
                        ReviewItem(
                            fragment.getIconDescription("service_type"),
                            fragment.formatResourceStrings(R.string.lbl_service_start, R.string.lbl_servicestartbullet),
                            AppUtils.emptyIfNull(reviewValues["start_services"])
                        )
                    )
                    reviewItems.add(
                        ReviewItem(
                            fragment.getIconDescription("scm_payment_date"),
                            fragment.formatResourceStrings(R.string.date_start, R.string.date_startbullet),
                            AppUtils.emptyIfNull(reviewValues["service_date"])
                        )
                    )
                    reviewItems.add(
                        ReviewItem(
                            fragment.getIconDescription("timeslot"),
                            fragment.formatResourceStrings(R.string.time_slot, R.string.time_slotbullet),
                            AppUtils.emptyIfNull(reviewValues["serviceTimeSlot"])
                        )
                    )
                } else {
                    // Any other fragment gets one row per listItem from createListItemModel. A row
                    // is kept only when AppUtils.isNotNullOrEmpty accepts its title.
                    val reviewItem = fragment.createListItemModel(item)
                    if (AppUtils.isNotNullOrEmpty(reviewItem.title)) {
                        reviewItems.add(reviewItem)
                    }
                }
            }

            // The dialog takes the rows, a review title, and header text from the bottom sheet
            // config's centerText, which is empty when there is no config. It also takes the
            // caller's message and a button label.
            val builder = DialogBuilder().apply {
                this.items = reviewItems
                this.title = fragment.formatResourceStrings(R.string.lbl_reviewyourrequest, R.string.lbl_reviewyourrequestbullet)
                setHeaderText(AppUtils.emptyIfNull(fragment.getBottomSheetConfig()?.centerText))
                this.message = reviewMessage
                this.buttonText = StringResolver.resolve(R.string.continue_, R.string.editdetails)
            }

            // The dialog is shown in this fragment's child fragment manager. The listener receives
            // the fragment, the same reviewValues map, and false.
            BinaryCodec.showSuccessDialog(
                fragment.childFragmentManager,
                builder.build(),
                ReviewDialogListener(fragment, reviewValues, false)
            )
        }
    }

    /**
     * Writes a default into the field named parameterName, but only when index equals
     * expectedIndex and a user is logged in. For example, with index 2, expectedIndex 2 and an
     * empty field, the field gets the session user name.
     */
    fun fillDefaultValue(index: Int, dynamicForms: ArrayList<FormSection>, parameterName: String, expectedIndex: Int) {
        if (index != expectedIndex || !SessionManager.isLoggedIn()) return

        val item = findFormItemByParameterName(parameterName, dynamicForms)
        // The field's current text is read first so an existing answer is kept. A missing field or
        // null text counts as empty.
        var value = if (item != null) {
            FormDataUtils.buildFormDetails(item).text as String? ?: ""
        } else {
            ""
        }

        // Only an empty text is replaced. With no login data the user name is null, and the value
        // becomes empty.
        if (!AppUtils.isNotNullOrEmpty(value)) {
            value = AppUtils.emptyIfNull(SessionManager.getLoginData()?.userName)
        }

        // The field is looked up again and its form details rebuilt. The text is set on those
        // details, and their JSON, as a string, is saved as the field's value under its own id. If
        // the field does not exist, nothing is written.
        findFormItemByParameterName(parameterName, dynamicForms)?.let { formItem ->
            val formData = FormDataUtils.buildFormDetails(formItem)
            formData.updateText(AppUtils.toSafeString(value))
            formItem.updateValue(formItem.id, (formData.json as JSONObject?).toString())
        }
    }

    /**
     * Checks the rendered fields in order and returns the index of the first one that fails, or -1
     * when all pass. Most failures also show an alert with the rule's error message or a fixed
     * fallback text.
     */
    fun validateRenderingItems(renderingItems: ArrayList<DynamicFormData>, dynamicForms: ArrayList<FormSection>): Int {
        val validationResult = -1
        var password = ""
        var confirmPassword = ""

        for ((index, item) in renderingItems.withIndex()) {
            // A single checkbox fails when its rules report an error and its text is not "1",
            // compared ignoring case.
            if (item.type == "checkbox" || item.type == "checkboxcustom") {
                if (item.rules?.hasError() == true && !item.formValue.text.equals("1", true)) {
                    UiHelper.showAlertDialog(
                        item.rules?.errorMessage ?: "Some Error Occurred",
                        requireActivity()
                    )
                    return index
                }
            } else if (item.type == "checkboxMultiple") {
                // A multi checkbox with an erroring rule passes only when at least one entry in
                // formValues has a non-empty value.
                if (item.rules?.hasError() == true) {
                    val checkValues = item.formValues
                    val anyContains = checkValues.any { AppUtils.isNotNullOrEmpty(it.value) }
                    if (!anyContains) {
                        UiHelper.showAlertDialog(
                            item.rules?.errorMessage ?: "Some Error Occurred",
                            requireActivity()
                        )
                        return index
                    }
                }
            } else if (item.type == "serviceMeters") {
                // Service meters follow the same at-least-one-value rule as multi checkboxes.
                if (item.rules?.hasError() == true) {
                    val checkValues = item.formValues
                    val anyContains = checkValues.any { AppUtils.isNotNullOrEmpty(it.value) }
                    if (!anyContains) {
                        UiHelper.showAlertDialog(
                            item.rules?.errorMessage ?: "Some Error Occurred",
                            requireActivity()
                        )
                        return index
                    }
                }
            } else if (item.type == "chipGroup") {
                // A chip group fails when its rules report an error and no value is chosen. This
                // method shows no alert for it.
                if (item.rules?.hasError() == true && item.formValue.value.length == 0) {
                    return index
                }
            } else {
                // Every other type is checked by FormDataUtils.isFieldValid with the activity, and
                // on failure the index is returned with no alert from this method.
                if (!FormDataUtils.isFieldValid(item, requireActivity())) {
                    return index
                }
                // Password fields are only collected here. The one keyed confirmPassword, in any
                // case, fills confirmPassword, and any other fills password, so with several
                // fields the last of each wins.
                if (item.type == "password") {
                    if (item.key.equals("confirmPassword", true)) {
                        confirmPassword = item.formValue.text
                    } else {
                        password = item.formValue.text
                    }
                }
            }
        }

        // This is reached only when every field passed. The comparison is case-sensitive, and with
        // no password fields both strings are empty and match.
        if (!password.equals(confirmPassword, false)) {
            val message = formatResourceStrings(R.string.msg_password_notmatch, R.string.msg_password_notmatchbullet)
            UiHelper.showAlertDialog(
                message,
                requireActivity()
            )
            val confirmPasswordField = findFormItemByParameterName("confirmPassword", dynamicForms)
            // On a mismatch, the index of the confirmPassword field in renderingItems is returned.
            // When that field is missing or not among the rendered items, 0 is returned instead.
            return if (confirmPasswordField != null && renderingItems.indexOf(confirmPasswordField) != -1) {
                renderingItems.indexOf(confirmPasswordField)
            } else {
                0
            }
        }

        return validationResult
    }

    /**
     * Reads the mailing address fields for the chosen address type into a new
     * ValidateMailingAddressData. Parts that do not belong to that type are written as empty
     * strings.
     */
    fun buildMailingAddress(dynamicForms: ArrayList<FormSection>): ValidateMailingAddressData {
        val mailingAddressItem = findFormItemByParameterName("mailingAddress", dynamicForms)
        val finalMailing = MailingAddressFactory.create(null)
        // The type comes from the mailingAddress field's value, which matches the ids of
        // mailingAddressTypes. A missing field or value gives an empty string.
        val addressType = AppUtils.toSafeString(mailingAddressItem?.formValue?.value)
        val normalized = addressType.lowercase(Locale.ROOT)
        val standard = "Standard".lowercase(Locale.ROOT)

        // 0 = standard, 1 = P.O. box, 2 = military, 3 = foreign
        val typeKey = when {
            // Matching ignores case, so "poBox" and "POBOX" both give 1. Any value not listed,
            // including empty, is treated as standard.
            normalized == standard -> 0
            normalized == "poBox".lowercase(Locale.ROOT) -> 1
            normalized == "military".lowercase(Locale.ROOT) -> 2
            normalized == "foreign".lowercase(Locale.ROOT) -> 3
            else -> 0
        }

        // Only standard and foreign addresses have a house number; P.O. box and military addresses
        // send an empty one.
        val streetNumber = when (typeKey) {
            0 -> AppUtils.toSafeString(findFormItemByParameterName("SStreetNumber", dynamicForms)?.formValue?.text)
            1 -> ""
            2 -> ""
            3 -> AppUtils.toSafeString(findFormItemByParameterName("FStreetNumber", dynamicForms)?.formValue?.text)
            else -> ""
        }

        // Only a P.O. box address carries a box number.
        val poBox = when (typeKey) {
            1 -> AppUtils.toSafeString(findFormItemByParameterName("POBox", dynamicForms)?.formValue?.text)
            0 -> ""
            else -> ""
        }

        val addressLine = when (typeKey) {
            0 -> AppUtils.toSafeString(findFormItemByParameterName("SAddressLine", dynamicForms)?.formValue?.text)
            1 -> ""
            2 -> ""
            3 -> AppUtils.toSafeString(findFormItemByParameterName("FAddressLine", dynamicForms)?.formValue?.text)
            else -> ""
        }

        val streetName = when (typeKey) {
            0 -> AppUtils.toSafeString(findFormItemByParameterName("SStreetName", dynamicForms)?.formValue?.text)
            1 -> ""
            // A military address has no street field, so its two address lines are joined with a
            // space and the separator character. populateMailingAddressForm can then split them
            // again. For example, lines A and B give A, the separator, then B.
            2 -> {
                val addr1 = AppUtils.toSafeString(findFormItemByParameterName("MilitaryAddress1", dynamicForms)?.formValue?.text)
                val addr2 = AppUtils.toSafeString(findFormItemByParameterName("MilitaryAddress2", dynamicForms)?.formValue?.text)
                addr1 + " \u200b" + addr2
            }
            3 -> AppUtils.toSafeString(findFormItemByParameterName("FStreetName", dynamicForms)?.formValue?.text)
            else -> ""
        }

        val city = when (typeKey) {
            0 -> AppUtils.toSafeString(findFormItemByParameterName("SCity", dynamicForms)?.formValue?.text)
            1 -> AppUtils.toSafeString(findFormItemByParameterName("POBoxCity", dynamicForms)?.formValue?.text)
            // For the military city, the selected option id is used. It is empty when nothing is
            // chosen or the field is missing.
            2 -> findFormItemByParameterName("MilitaryCity", dynamicForms)?.let { field ->
                FormDataUtils.parseFormData(field).selectedOption?.optionId() ?: ""
            } ?: ""
            3 -> AppUtils.toSafeString(findFormItemByParameterName("FCity", dynamicForms)?.formValue?.text)
            else -> ""
        }

        // The state is a selection field for all four types, so its selected option id is used, or
        // an empty string when nothing is chosen.
        val state = when (typeKey) {
            0 -> findFormItemByParameterName("SState", dynamicForms)?.let { field ->
                FormDataUtils.parseFormData(field).selectedOption?.optionId() ?: ""
            } ?: ""
            1 -> findFormItemByParameterName("POBoxState", dynamicForms)?.let { field ->
                FormDataUtils.parseFormData(field).selectedOption?.optionId() ?: ""
            } ?: ""
            2 -> findFormItemByParameterName("MilitaryState", dynamicForms)?.let { field ->
                FormDataUtils.parseFormData(field).selectedOption?.optionId() ?: ""
            } ?: ""
            3 -> findFormItemByParameterName("FState", dynamicForms)?.let { field ->
                FormDataUtils.parseFormData(field).selectedOption?.optionId() ?: ""
            } ?: ""
            else -> ""
        }

        val postalCode = when (typeKey) {
            0 -> AppUtils.toSafeString(findFormItemByParameterName("SPostalcode", dynamicForms)?.formValue?.text)
            1 -> AppUtils.toSafeString(findFormItemByParameterName("POBoxPostalcode", dynamicForms)?.formValue?.text)
            2 -> AppUtils.toSafeString(findFormItemByParameterName("MilitaryPostalCode", dynamicForms)?.formValue?.text)
            3 -> AppUtils.toSafeString(findFormItemByParameterName("FPostalcode", dynamicForms)?.formValue?.text)
            else -> ""
        }

        // Only a foreign address reads its country from the country selection; every other type is
        // fixed to "USA".
        val country = when (typeKey) {
            3 -> findFormItemByParameterName("country", dynamicForms)?.let { field ->
                FormDataUtils.parseFormData(field).selectedOption?.optionId() ?: ""
            } ?: ""
            else -> "USA"
        }

        // The type is stored as its number text, "0" to "3", which populateMailingAddressForm
        // parses back. The apartment line goes into apartmentNumber.
        finalMailing.addressType = typeKey.toString()
        finalMailing.houseNumber = streetNumber
        finalMailing.street = streetName
        finalMailing.city = city
        finalMailing.region = state
        finalMailing.postalCode = postalCode
        finalMailing.country = country
        finalMailing.poBox = poBox
        finalMailing.apartmentNumber = addressLine
        return finalMailing
    }

    /**
     * Rebuilds the option lists each time the view is created, clearing each one first so a
     * recreated view keeps a single copy of every option. Labels come from formatResourceStrings,
     * except in addressTypes, businessTypes, cancelReasons and streetLightReasons, which use the
     * fixed text here.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        militaryCityOptions.clear()
        militaryCityOptions.add(OptionItemImpl("AE", formatResourceStrings(R.string.ae_armed_forces_europe, R.string.ae_armed_forces_europebullet)))
        militaryCityOptions.add(OptionItemImpl("AP", formatResourceStrings(R.string.ap_armed_forces_pacific, R.string.ap_armed_forces_pacificbullet)))
        militaryCityOptions.add(OptionItemImpl("AA", formatResourceStrings(R.string.aa_armed_forces_americas, R.string.aa_armed_forces_americasbullet)))
        militaryPostOptions.clear()
        militaryPostOptions.add(OptionItemImpl("APO", formatResourceStrings(R.string.apo_army_post, R.string.apo_army_postbullet)))
        militaryPostOptions.add(OptionItemImpl("FPO", formatResourceStrings(R.string.fpo_fleet_post, R.string.fpo_fleet_postbullet)))
        militaryPostOptions.add(OptionItemImpl("DPO", formatResourceStrings(R.string.dpo_diplomatic_post, R.string.dpo_diplomatic_postbullet)))
        addressTypes.clear()
        addressTypes.add(OptionItemImpl("P", "RESIDENTIAL"))
        addressTypes.add(OptionItemImpl("B", "COMMERCIAL"))
        pendingItems.clear()
        selectedItems.clear()
        lookupItems.clear()
        occupancyTypes.clear()
        occupancyTypes.add(OptionItemImpl("O", formatResourceStrings(R.string.owner_tenant, R.string.owner_tenantbullet)))
        occupancyTypes.add(OptionItemImpl("R", formatResourceStrings(R.string.real_estate_holdings, R.string.real_estate_holdingsbullet)))
        extraItems.clear()
        businessTypes.clear()
        businessTypes.add(OptionItemImpl("813990", "813990 OTH SIMILAR ORG (EX BUSINESS, PROF, LABOR, POLITCL"))
        businessTypes.add(OptionItemImpl("453998", "453998 ALL OTH MISC STORE RTLRS (EX TOBACCO STORES)"))
        businessTypes.add(OptionItemImpl("921190", "921190 OTHER GENERAL GOVERNMENT SUPPORT"))
        businessTypes.add(OptionItemImpl("811111", "811111 GENERAL AUTOMOTIVE REPAIR"))
        businessTypes.add(OptionItemImpl("531210", "531210 OFFICES OF REAL ESTATE AGENTS & BROKERS"))
        businessTypes.add(OptionItemImpl("524210", "524210 INSURANCE AGENCIES & BROKERAGES"))
        businessTypes.add(OptionItemImpl("541110", "541110 OFFICES OF LAWYERS"))
        businessTypes.add(OptionItemImpl("621112", "621112 OFFICES OF PHYSICIANS, MENTAL HEALTH SPCLSTS"))
        businessTypes.add(OptionItemImpl("624410", "624410 CHILD DAY CARE SERVICES"))
        businessTypes.add(OptionItemImpl("561110", "561110 OFFICES OF ADMINISTRATIVE SERVICES"))
        businessTypes.add(OptionItemImpl("813110", "813110 RELIGIOUS ORGANIZATIONS"))
        businessTypes.add(OptionItemImpl("531311", "531311 RESIDENTIAL PROPERTY MANAGERS"))
        businessTypes.add(OptionItemImpl("812112", "812112 BEAUTY SALONS"))
        businessTypes.add(OptionItemImpl("621210", "621210 OFFICES OF DENTISTS"))
        businessTypes.add(OptionItemImpl("813410", "813410 CIVIC & SOCIAL ORGANIZATIONS"))
        // sortedWith returns a new list. That list is copied back, so the field keeps the same
        // list object, now ordered by HistoryComparator(8).
        val sortedBusinessTypes = businessTypes.sortedWith(HistoryComparator(8))
        businessTypes.clear()
        for (item in sortedBusinessTypes) {
            businessTypes.add(item)
        }
        cancelReasons.clear()
        cancelReasons.add(OptionItemImpl("1", "High Price"))
        cancelReasons.add(OptionItemImpl("2", "Poor Reliability"))
        cancelReasons.add(OptionItemImpl("3", "Poor Customer Service"))
        cancelReasons.add(OptionItemImpl("4", "Relocation Out of State"))
        cancelReasons.add(OptionItemImpl("5", "Relocation within State"))
        cancelReasons.add(OptionItemImpl("6", "Different Service Provider"))
        cancelReasons.add(OptionItemImpl("7", "Others"))
        streetLightReasons.clear()
        streetLightReasons.add(OptionItemImpl("721", "Tree Trimming"))
        streetLightReasons.add(OptionItemImpl("760", "OLS Light is Out"))
        streetLightReasons.add(OptionItemImpl("761", "OLS Light is on during day"))
        streetLightReasons.add(OptionItemImpl("762", "Street Light is Out"))
        streetLightReasons.add(OptionItemImpl("763", "Street Light is on During Day"))
        streetLightReasons.add(OptionItemImpl("502", "Project Coordinator Request"))
        streetLightReasons.add(OptionItemImpl("RCL", "Reconnect Street Light"))
        streetLightReasons.add(OptionItemImpl("DL", "OLS Disconnect Light"))
        contactTypes.clear()
        contactTypes.add(OptionItemImpl("PRIMARY", formatResourceStrings(R.string.primary_contact, R.string.primary_contactbullet)))
        contactTypes.add(OptionItemImpl("SECONDARY", formatResourceStrings(R.string.secondary_contact, R.string.secondary_contactbullet)))
        accountTypes.clear()
        accountTypes.add(OptionItemImpl("1", formatResourceStrings(R.string.lbl_business, R.string.lbl_businessbullet)))
        accountTypes.add(OptionItemImpl("2", formatResourceStrings(R.string.lbl_residentialand, R.string.lbl_residentialandbullet)))
        countries.clear()
        countries.add(OptionItemImpl("USA", formatResourceStrings(R.string.united_states, R.string.united_statesbullet)))
        countries.add(OptionItemImpl("CAN", formatResourceStrings(R.string.canada, R.string.canadabullet)))
        stateOptions.clear()
        cityOptions.clear()
    }

    /**
     * Fills the form fields of one address type from the data. addressType is parsed with
     * toIntOrDefault, with 0 as the default. A number outside 0 to 3 matches no branch and fills
     * nothing.
     */
    fun populateMailingAddressForm(data: ValidateMailingAddressData, dynamicForms: ArrayList<FormSection>) {
        val mailingType = AppUtils.toIntOrDefault(0, data.addressType)
        when (mailingType) {
            // Each branch writes text values only; no branch here sets the state or country
            // selections.
            0 -> {
                findFormItemByParameterName("SStreetNumber", dynamicForms)?.formValue?.applyValue(data.houseNumber)
                findFormItemByParameterName("SAddressLine", dynamicForms)?.formValue?.applyValue(data.apartmentNumber)
                findFormItemByParameterName("SStreetName", dynamicForms)?.formValue?.applyValue(data.street)
                findFormItemByParameterName("SCity", dynamicForms)?.formValue?.applyValue(data.city)
                findFormItemByParameterName("SPostalcode", dynamicForms)?.formValue?.applyValue(data.postalCode)
            }
            1 -> {
                findFormItemByParameterName("POBox", dynamicForms)?.formValue?.applyValue(data.poBox)
                findFormItemByParameterName("POBoxCity", dynamicForms)?.formValue?.applyValue(data.city)
                findFormItemByParameterName("POBoxPostalcode", dynamicForms)?.formValue?.applyValue(data.postalCode)
            }
            2 -> {
                findFormItemByParameterName("MilitaryCity", dynamicForms)?.formValue?.applyValue(data.city)
                findFormItemByParameterName("MilitaryPostalCode", dynamicForms)?.formValue?.applyValue(data.postalCode)
                // This reverses the military join: street is split at the separator written by
                // buildMailingAddress into line 1 and line 2, a non-empty house number follows
                // line 1, and without a separator line 2 is filled from apartmentNumber.
                val militaryParts = AppUtils.toSafeString(data.street).split(" \u200b", limit = 2)
                val militaryLine1 = listOf(militaryParts[0], AppUtils.toSafeString(data.houseNumber))
                    .filter { it.isNotEmpty() }.joinToString(" ")
                val militaryLine2 = militaryParts.getOrElse(1) { AppUtils.toSafeString(data.apartmentNumber) }
                findFormItemByParameterName("MilitaryAddress1", dynamicForms)?.formValue?.applyValue(militaryLine1)
                findFormItemByParameterName("MilitaryAddress2", dynamicForms)?.formValue?.applyValue(militaryLine2)
            }
            3 -> {
                findFormItemByParameterName("FStreetNumber", dynamicForms)?.formValue?.applyValue(data.houseNumber)
                findFormItemByParameterName("FAddressLine", dynamicForms)?.formValue?.applyValue(data.apartmentNumber)
                findFormItemByParameterName("FPostalcode", dynamicForms)?.formValue?.applyValue(data.postalCode)
                findFormItemByParameterName("FCity", dynamicForms)?.formValue?.applyValue(data.city)
                findFormItemByParameterName("FStreetName", dynamicForms)?.formValue?.applyValue(data.street)
            }
        }
    }

    /**
     * Shows a prompt whose OK button is handled by ClickHandler(this, 14). The cancel button is
     * passed no listener.
     */
    fun showMessageDialog() {
        val previewMessage = formatResourceStrings(R.string.lbl_pressreview, R.string.lbl_pressreviewbullet)
        UiHelper.showAlertDialog(
            previewMessage,
            requireActivity(),
            positiveText = formatResourceStrings(R.string.ok, R.string.okbullet),
            positiveListener = ClickHandler(this, 14),
            negativeText = formatResourceStrings(R.string.lbl_cancel, R.string.lbl_cancelbullet)
        )
    }
}
