package app.dialog

import android.app.Activity
import android.content.Context
import android.util.TypedValue
import android.view.View
import app.font.FormField
import app.result.Resource
import app.util.UiHelper
import app.util4.StringResolver
import com.pelnelio.scm.module.message.model.Attachment
import resources.ResourceUtils
import com.pelnelio.scm.R

// Package-local readers under the names the feedback form's files use.

/** The observer of the feedback form's results: kind 0 categories, 1 upload, 2 submit, else errors. */
typealias FeedbackObserver = ResultCallbackHandler

/** The text of a form field, without its mask. */
fun FormField.getInputText(): String = unmaskedText

/** A TypedValue for resolving a theme attribute of [context]. */
@Suppress("UNUSED_PARAMETER")
fun ResourceUtils.newTypedValue(context: Context, expression: String): TypedValue = TypedValue()

/** The name an attachment is sent under. */
val Attachment.label: String get() = attachmentLabel

/** The data of a result. */
fun <T> Resource<T>.data(): T? = getData()

/**
 * UiHelper.showAlertDialog in its decompiled 14-argument form: each bit of [mask] set from bit 2 on
 * means "use the default" for that argument (bit i is argument i).
 */
fun UiHelper.showAlertDialog(
    message: String, activity: Activity, title: String?, isCancelable: Boolean, iconRes: Int,
    positiveText: String?, positiveListener: View.OnClickListener?, negativeText: String?,
    negativeListener: View.OnClickListener?, isAutoLink: Boolean, layoutRes: Int, iconText: String?,
    iconListener: View.OnClickListener?, mask: Int
) {
    fun default(index: Int) = mask and (1 shl index) != 0
    showAlertDialog(
        message, activity,
        if (default(2)) "" else title.orEmpty(),
        if (default(3)) false else isCancelable,
        if (default(4)) -1 else iconRes,
        if (default(5)) StringResolver.resolve(R.string.ui_helper_positive_text, R.string.ui_helper_positive_text_default) else positiveText,
        if (default(6)) null else positiveListener,
        if (default(7)) null else negativeText,
        if (default(8)) null else negativeListener,
        if (default(9)) true else isAutoLink,
        if (default(10)) R.layout.dialog_alert_default else layoutRes,
        if (default(11)) ResourceUtils.getString(R.string.ui_helper_icon_text, "getString(...)") else iconText,
        if (default(12)) null else iconListener
    )
}
