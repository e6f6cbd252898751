package app.registration.ui

import app.base.BaseFragment
import app.form.SelectionItem
import app.model3.DynamicFormData
import app.model3.DynamicFormState
import app.model3.FormSection
import app.model3.FormValue
import app.util.FormDataUtils
import app.util.SupportLinks
import audit.AuditLogger
import com.pelnelio.scm.module.registration.model.ValidatedAccount

/*
 * The names under which RegistrationFragment reads the form's models and helpers.
 */

/** The validated account's status (1 may register, 0 and 2-5 the reasons it may not), registration and number. */
val ValidatedAccount.status: Int get() = getAccountStatus()
val ValidatedAccount.isRegistered: Boolean get() = isAccountRegistered()
val ValidatedAccount.accountNumber: String get() = getAccountNumber()

/** Whether the account entered on the form has been verified. */
var DynamicFormState.isAccountVerified: Boolean
    get() = verified
    set(value) { verified = value }

/** What a drop-down lists ("State" for the state list). */
val DynamicFormData.optionsType: String get() = dropDownType

fun DynamicFormData.getFieldValue(): FormValue = fieldValue

/** The field's code as the review rows show it. */
val DynamicFormData.code: String get() = fieldCode

/** The fields a choice shows or hides, and the fields it links to: a change to either redraws the step. */
val DynamicFormData.subFields get() = getSubFields()
val DynamicFormData.linkedFields get() = targetInfo

val FormValue.text: String get() = value

/** A step's next and back button texts. */
val FormSection.primaryActionText: String get() = primaryButtonText
val FormSection.secondaryActionText: String get() = secondaryButtonText

/** A phone field's number (its digits) and its phone type (the answer's id). */
fun SupportLinks.Companion.splitPhoneNumber(field: DynamicFormData): Pair<String, String> {
    val answer = field.getFirstOption()
    return Pair(answer.value.filter { it.isDigit() }, answer.id)
}

fun SupportLinks.Companion.maskPassword(value: String): String = FormDataUtils.maskPassword(value)

/** The title of the option a select field's answer holds (the answer itself when it holds none). */
fun SupportLinks.Companion.getSelectedOptionText(value: String): String =
    SelectionItem.parse(value).selectedOption?.getTitle() ?: value

/** An analytics event of a screen (the arguments of BaseFragment.trackEvent, the attributes as strings). */
fun AuditLogger.Companion.logEvent(
    fragment: BaseFragment, actionName: String, category: String, actionType: String, actionNotes: String,
    sessionId: String, value: Int, attributes: HashMap<String, String>,
) = fragment.trackEvent(actionName, category, actionType, actionNotes, sessionId, value, HashMap<String, Any>(attributes))
