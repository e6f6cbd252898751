package app.account.password

import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import androidx.fragment.app.Fragment
import app.dispatch.TaskDispatcher
import app.font.FormField
import app.menu2.MenuItem2
import app.network.NetworkRequestHandler
import app.ui.PasswordMaskTransformationMethod
import app.util.AppUtils
import app.util.FormDataUtils
import navigation.ModuleHost

/*
 * The members DispatchClickListener's branches call, under the names it calls them, on the classes
 * its callers hand it (each hands on to the member that does the work).
 */

/** A form field under the generic name the password-eye branch casts to (the field has no type parameter). */
typealias FieldOf<T> = FormField

/** The host activity as the module navigator of a screen (null when it opens no modules). */
fun Fragment.getModuleNavigator(): ModuleHost? = activity as? ModuleHost

/** The screen a dispatcher was made for (the demand response list's rows). */
val TaskDispatcher.fragment: Any? get() = target

/** A menu entry's module (its action is the module id). */
val MenuItem2.moduleId: String get() = action

/** The view-by sheet's radio group (the fourth view of its binding). */
val NetworkRequestHandler.radioGroup: Any? get() = fourth

/** The currency the summaries show amounts in. */
fun FormDataUtils.getCurrencyLabel(): String = getCurrencySymbol()

/** The label of a string resource (the multilingual label when the labels have one). */
fun FormDataUtils.getLabel(resId: Int): String = AppUtils.getLabel(resId)

/** [parts] in one string. */
fun app.format.NumberFormatter.join(vararg parts: String?): String = parts.joinToString("") { it.orEmpty() }

/** Whether the field shows its text (no password mask); setting it masks or unmasks the text. */
var FormField.isPasswordVisible: Boolean
    get() = editText.transformationMethod !is PasswordTransformationMethod
    set(value) {
        editText.transformationMethod =
            if (value) HideReturnsTransformationMethod.getInstance() else PasswordMaskTransformationMethod()
    }

/** The field's text changed (the eye's mask swap): checks it as a typed change would. */
fun FormField.notifyValueChanged(field: FormField, text: String, passwordVisible: Boolean) =
    onInputChange(field, text, field.validateOnChange)

/**
 * The two fields the feedback form checks before sending (kind 23): the ones the user fills, the
 * category (the submit reads the chosen one) and the comments; each row's field is its own item.
 */
val app.dialog.FeedbackFragment.firstField: FormField? get() = categoryField
val app.dialog.FeedbackFragment.secondField: FormField? get() = commentsField
val FormField.item: FormField get() = this
