package app.chat

import android.app.Activity
import android.view.View
import app.util.UiHelper

/** UiHelper.showAlertDialog under the parameter names the chat screen uses. */
fun UiHelper.showAlertDialog(
    msg: String,
    activity: Activity,
    title: String,
    positiveText: String,
    positiveButtonClickListener: View.OnClickListener,
    negativeText: String
) = showAlertDialog(
    msg, activity, title = title, positiveText = positiveText,
    positiveListener = positiveButtonClickListener, negativeText = negativeText
)
