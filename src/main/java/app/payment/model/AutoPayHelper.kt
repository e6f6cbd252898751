/*
 * Process-wide helper for the AutoPay and billing screens. Because it is an object, autoPayEnabled
 * and editable are single values seen by every caller. updateAutoPayViews sets the enroll/unenroll
 * and pay-now buttons and the balance text from permissions and account data. The create*Field
 * builders each make a FormField on the given view and input, then apply a hint, input mode,
 * length cap, validators and a character filter as needed. Where a builder attaches the change
 * watcher, it does so last.
 */
package app.payment.model

import app.font.FormField
import app.ui.TextDrawable
import app.util.AppUtils
import app.util.DateUtils
import app.util.FormDataUtils
import app.util.UiHelper
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import validation.LengthRule
import validation2.RequiredFieldRule
import app.util4.StringResolver
import java.util.Date
import java.util.concurrent.ConcurrentHashMap

object AutoPayHelper {
    var editable = false
    @JvmField
    var autoPayEnabled = false
    private val codeMap: Map<String, String> = ConcurrentHashMap()
    private val reverseCodeMap: Map<String?, String?> = ConcurrentHashMap()

    init {

        val options = listOf<OptionItem>(
            OptionItemImpl("S", "Social Security/SSDI/SSI/SSP"),
            OptionItemImpl("P", "Pensions"),
            OptionItemImpl("I", "Interest/dividends from savings, stock, bonds, retirement, etc."),
            OptionItemImpl("W", "Wages or profit from self-employment"),
            OptionItemImpl("D", "Disability or Workers' Compensation payments"),
            OptionItemImpl("G", "Scholarships/Grants/aid used for living expenses"),
            OptionItemImpl("U", "Unemployment benefits"),
            OptionItemImpl("L", "Insurance or Legal settlements"),
            OptionItemImpl("O", "Cash and/or other income"),
            OptionItemImpl("C", "Spousal or child support"),
            OptionItemImpl("R", "Rental/Royalty income"),
            OptionItemImpl("T", "TANF")
        )


    }

    var isAutoPayEnabled: Boolean
        get() {
            return this.autoPayEnabled
        }
        set(value) {
            autoPayEnabled = value
        }

    /**
     * Each nullable view is skipped when null. The enroll button label follows the
     * isAutopayEnrolled argument, while the balance text further down checks enrollment again
     * through AppUtils by account number.
     */
    fun updateAutoPayViews(
        accountResponse: AccountResponse?, switchEnableDisableAutoPayTextView: SCMTextView?,
        dueBalance: SCMTextView?, buttonPayNow: SCMButton?, btnEnrollUnEnroll: SCMButton?,
        isAutopayEnrolled: Boolean, isFromDashBoard: Boolean
    ) {
        // && binds tighter than ||, so this reads EditAutoPay || (isFromDashBoard &&
        // Dashboard.AutoPay.Edit). The dashboard permission only counts when the call comes from
        // the dashboard.
        if (FormDataUtils.hasPermission("Billing.Payment.EditAutoPay") || isFromDashBoard &&  // This permission will used when from AutoPay row in Dashboard card
            FormDataUtils.hasPermission("Dashboard.AutoPay.Edit")
        ) {  // This permission will used when from AutoPay row in Dashboard card
            btnEnrollUnEnroll?.let { AppUtils.show(it) }

            if (isAutopayEnrolled) { // already Enrolled for AutoPay
                btnEnrollUnEnroll?.text = StringResolver.resolve(
                    2131952625,
                    2131952627
                )
            } else { // for not enrolled User
                btnEnrollUnEnroll?.text = StringResolver.resolve(
                    2131952565,
                    2131952567
                )
            }
        } else {
            btnEnrollUnEnroll?.let { AppUtils.hide(it) }
        }

        // Pay-now visibility depends only on the PayBill view permission, not on the enrollment
        // state.
        if (FormDataUtils.hasPermission("Dashboard.PayBill.View")) {
            buttonPayNow?.let { AppUtils.show(it) }
        } else {
            buttonPayNow?.let { AppUtils.hide(it) }
        }
        switchEnableDisableAutoPayTextView?.text =
            UiHelper.formatCurrency(accountResponse?.amountDue.toString())

        /* If the balance is zero, negative or contains CR and the account is inactive
         * then show the default message */
        val amountDue: String = accountResponse?.amountDue.toString()
        // Three cases are checked in order, and only the first match sets dueBalance: the
        // inactive-account case, then a past due date, then the normal message. For example, a
        // balance of -12.5 on an inactive account shows the default message and returns before any
        // date check.
        if ((amountDue.contains("CR")
                    || AppUtils.toDoubleOrDefault(amountDue, 0.0) < 0 || accountResponse?.amountDue == 0.0) && AppUtils.isAccountInactive(
                accountResponse?.accountNumber
            )
        ) {
            dueBalance?.text = StringResolver.resolve(2131953507, 2131953508)
            return
        } else if (accountResponse?.let { DateUtils.isPastDate(it.dueDate, "MM-dd-yyyy") } == true) {
            val date = accountResponse?.dueDate
            // The due date is parsed as MM-dd-yyyy and shown in the long form, with the month
            // written out as a word.
            val validFromDate =
                AppUtils.reformatDate(date, "MM-dd-yyyy", "MMMM dd, yyyy")
            // The {Amount} and {Date} placeholders in the resolved text are filled with the
            // formatted amount and the reformatted due date.
            val dueDate = StringResolver.resolve(2131953561, 2131953562)
                .replace(
                    "{Amount}",
                    UiHelper.formatCurrency(
                        AppUtils.orZero(accountResponse?.amountDue).toString()
                    )
                ).replace("{Date}", validFromDate)
            dueBalance?.text = dueDate
        } else if (dueBalance != null) {
            val autoPay: String
            // Enrollment here comes from AppUtils by account number. Enrolled accounts get fixed
            // text, with a different resource pair when called from the dashboard.
            autoPay = if (AppUtils.isAutoPayEnrolled(accountResponse?.accountNumber)) {
                (StringResolver.resolve(
                    if (isFromDashBoard) 2131954087 else 2131952588,
                    if (isFromDashBoard) 2131954088 else 2131952589)
                        )
            } else {
                val date = accountResponse?.dueDate
                val validFromDate =
                    AppUtils.reformatDate(date, "MM-dd-yyyy", "MMMM dd, yyyy")
                // dueDay is the day count from today to the due date, later filled into {Day}. An
                // absent due date is passed as an empty string.
                val dueDay =
                    DateUtils.daysFromNow(accountResponse?.dueDate.orEmpty(), "MM-dd-yyyy")
                val dueDate = StringResolver.resolve(2131953559, 2131953560)
                    .replace(
                        "{Amount}",
                        UiHelper.formatCurrency(accountResponse?.amountDue.toString())
                    ).replace("{Date}", validFromDate)
                // Strings are immutable, so this replace takes effect only because its result is
                // the last expression of the branch and becomes autoPay.
                dueDate.replace(
                    "{Day}", dueDay.toString()
                )
            }
            dueBalance.text = autoPay
        }
    }

    /**
     * Re-enables every non-null field. Text is blanked only when resetAvailability is true, and
     * null entries are passed over in both steps.
     */
    fun clearFields(fields: Array<FormField?>, resetAvailability: Boolean) {
        for (field in fields) {
            if (field != null) {
                field.isEnabled = true
            }
            if (resetAvailability) {
                field?.setDisplayedText("")
            }
        }
    }

    /**
     * Uses the same MM-dd-yyyy pattern that updateAutoPayViews parses due dates with.
     */
    fun formatDate(date: Date): String {
        return AppUtils.formatDate(date, "MM-dd-yyyy")
    }

    /**
     * Name input: required and 2 to 50 characters long, with the input cap equal to the rule's
     * 50-character maximum.
     */
    fun createNameField(view: androidx.fragment.app.P_2, editText: ExSCMEditText?): FormField {
        val formField = FormField(view, editText)
        formField.hint = StringResolver.resolve(2131954977, 2131954984)
        formField.setInputMode(10, 1)
        formField.setMaxLength(50)
        formField.addValidators(
            RequiredFieldRule(StringResolver.resolve(2131955071, 2131955072), true),
            LengthRule(
                2,
                50,
                StringResolver.resolve(2131954978, 2131954979),
                true
            )
        )
        formField.setPatternFilter("_-&+ ")
        formField.attachChangeWatcher()
        return formField
    }

    /**
     * Address input: the required rule and the 3-to-50 length rule show the same message resource,
     * so an empty entry and a too-short entry read alike.
     */
    fun createAddressField(view: androidx.fragment.app.P_2, editText: ExSCMEditText?): FormField {
        val formField = FormField(view, editText)
        formField.hint = StringResolver.resolve(2131955033, 2131955035)
        formField.setInputMode(12, 1)
        formField.setMaxLength(50)
        formField.addValidators(
            RequiredFieldRule(StringResolver.resolve(2131955073, 2131955074), true),
            LengthRule(
                3,
                50,
                StringResolver.resolve(2131955073, 2131955074),
                true
            )
        )
        formField.setPatternFilter("_-&+ ")
        formField.attachChangeWatcher()
        return formField
    }

    /**
     * The city input has no validators and no hint, so an empty city passes. Its filter string
     * adds "." to the one used for name and address.
     */
    fun createCityField(view: androidx.fragment.app.P_2, editText: ExSCMEditText?): FormField {
        val formField = FormField(view, editText)
        formField.setMaxLength(30)
        formField.setInputMode(10, 1)
        formField.setPatternFilter("_-&+. ")
        formField.attachChangeWatcher()
        return formField
    }

    /**
     * The description must be present and 1 to 30 characters long, matching the 30-character cap.
     */
    fun createDescriptionField(view: androidx.fragment.app.P_2, editText: ExSCMEditText?): FormField {
        val formField = FormField(view, editText)
        formField.setInputMode(10, 1)
        formField.setMaxLength(30)
        formField.addValidators(
            RequiredFieldRule(StringResolver.resolve(2131955079, 2131955080), true),
            LengthRule(
                1,
                30,
                StringResolver.resolve(2131955129, 2131955130),
                true
            )
        )
        formField.setPatternFilter("_-&+. ")
        formField.attachChangeWatcher()
        return formField
    }

    /**
     * The code input takes exactly five characters: LengthRule(5, 5) fails for any other length,
     * so a four-character entry shows the second message resource. No pattern filter is set here.
     */
    fun createCodeField(view: androidx.fragment.app.P_2, editText: ExSCMEditText?): FormField {
        val formField = FormField(view, editText)
        formField.setInputMode(3, 1)
        formField.setMaxLength(5)
        formField.addValidators(
            RequiredFieldRule(StringResolver.resolve(2131955081, 2131955082), true),
            LengthRule(
                5,
                5,
                StringResolver.resolve(2131953341, 2131953342),
                true
            ),
            RequiredFieldRule(StringResolver.resolve(2131953341, 2131953342), 1)
                .apply { allowBlank = true }
        )
        formField.attachChangeWatcher()
        return formField
    }

    /**
     * hint is the local empty string, so ifEmpty always falls back to the resolved resource. This
     * field gets an end icon but no validators and no change watcher.
     */
    fun createInfoDialog(view: androidx.fragment.app.P_2, textInputInterface: ExSCMTextView?): FormField {
        val dropDown = FormField(view, textInputInterface)
        val hint = ""
        dropDown.hint =
            hint.ifEmpty { StringResolver.resolve(2131955173, 2131955174) }
        dropDown.setEndIcon(
            FormDataUtils.getStringResource(2131956274),
            null, TextDrawable.SMALL_SIZE
        )
        return dropDown
    }

    /**
     * Uses the same end icon resource as createInfoDialog, fetched through GlobalAccess rather
     * than FormDataUtils. It adds a required rule and a change watcher.
     */
    fun createInfoPopup(view: androidx.fragment.app.P_2, textInputInterface: ExSCMTextView?): FormField {
        val dropDown = FormField(view, textInputInterface)
        dropDown.hint = StringResolver.resolve(2131955225, 2131955227)
        dropDown.setEndIcon(
            GlobalAccess.instance.getString(2131956274),
            null,
            TextDrawable.SMALL_SIZE
        )
        dropDown.setInputMode(12, 1)
        dropDown.addValidators(
            RequiredFieldRule(
                StringResolver.resolve(2131955069, 2131955070),
                true
            )
        )
        dropDown.attachChangeWatcher()
        return dropDown
    }

    // The bank form (BankAccountFragment) asks for its billing-address fields under these names.
    fun createGoogleAddressField(view: androidx.fragment.app.P_2, field: ExSCMTextView?): FormField = createInfoDialog(view, field)

    /**
     * The address alias above maps to createInfoDialog, so that field carries no validation. First
     * and last name both use createNameField, so they get identical limits and messages.
     */
    fun createFirstNameField(view: androidx.fragment.app.P_2, editText: ExSCMEditText?): FormField = createNameField(view, editText)

    fun createLastNameField(view: androidx.fragment.app.P_2, editText: ExSCMEditText?): FormField = createNameField(view, editText)

    /**
     * State is the required popup field built by createInfoPopup.
     */
    fun createStateField(view: androidx.fragment.app.P_2, field: ExSCMTextView?): FormField = createInfoPopup(view, field)

    /**
     * The zip code is the exact-five-character code field.
     */
    fun createZipCodeField(view: androidx.fragment.app.P_2, editText: ExSCMEditText?): FormField = createCodeField(view, editText)
}
