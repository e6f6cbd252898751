package app.module.adapter

import android.content.Context
import android.text.method.MovementMethod
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import adapter.delegates.ValueModuleData
import app.model3.DynamicFormData
import app.model3.FormValue
import app.model3.TargetInfo
import app.network.NetworkRequestHandler
import app.util.FormDataUtils
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView

/*
 * Kinds 1 and 2 (the check box row and the info row of the dynamic forms) under the names they
 * read. The check box row's views sit untyped in a NetworkRequestHandler (first = the check box,
 * second = the info icon, third = the link text, fourth = the disclaimer label): the functions
 * below use them as the views they are.
 */

val NetworkRequestHandler.txtDisclaimerTitle: SCMTextView get() = fourth as SCMTextView
val NetworkRequestHandler.icInfo: IconTextView get() = second as IconTextView

internal fun Any?.setTag(tag: Any?) = (this as View).setTag(tag)
internal fun Any?.setChecked(checked: Boolean) = (this as CompoundButton).setChecked(checked)
internal fun Any?.setText(text: CharSequence?) = (this as TextView).setText(text)
internal fun Any?.setMovementMethod(method: MovementMethod?) = (this as TextView).setMovementMethod(method)
internal fun Any?.setLinksClickable(clickable: Boolean) = (this as TextView).setLinksClickable(clickable)
internal fun Any?.getText(): CharSequence = (this as TextView).text
internal fun Any?.getContext(): Context = (this as View).context
internal fun Any?.setOnCheckedChangeListener(listener: CompoundButton.OnCheckedChangeListener?) =
    (this as CompoundButton).setOnCheckedChangeListener(listener)
internal fun Any?.setEnabled(enabled: Boolean) = (this as View).setEnabled(enabled)
internal fun Any?.setTextColor(color: Int) = (this as TextView).setTextColor(color)

internal fun FormDataUtils.setClickableSpan(textView: Any?, text: String, linkString: String, onClick: (View) -> Unit) =
    setClickableSpan(textView as TextView, text, linkString, onClick)


/** The field's current answer. */
fun DynamicFormData.currentValue(): FormValue = getFirstOption()

/** The disclaimer under the check box, and the info icon's text (shown when the field has help). */
val DynamicFormData.disclaimer: String get() = disclaimerContent
val DynamicFormData.showInfo: Boolean get() = helpIcon
val DynamicFormData.infoText: String get() = helpMessage

/** Which contact a notification check box stands for ("emailNotification", "textNotification"): the field's key. */
val DynamicFormData.notificationType: String get() = key

/** The links in the field's text, and the style variants ("info1" highlight, "ctr1" boxed). */
val DynamicFormData.links: ArrayList<TargetInfo> get() = targetInfo
val DynamicFormData.highlight: String get() = variant
val DynamicFormData.displayType: String get() = variant

/** A link's text, which is also what it replaces in the field's text. */
val TargetInfo.pattern: String get() = targetText

/** Kind 2: the info row's field. */
val ValueModuleData.formData: DynamicFormData get() = data
