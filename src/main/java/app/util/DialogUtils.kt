package app.util

import android.app.Activity
import android.view.View

/** The confirmation alert of the contact forms: a message, a positive button with its listener, a negative button. */
object DialogUtils {
    fun showAlertDialog(
        message: String,
        activity: Activity,
        positiveButtonText: String? = null,
        positiveButtonListener: View.OnClickListener? = null,
        negativeButtonText: String? = null
    ) = UiHelper.showAlertDialog(
        message, activity,
        positiveText = positiveButtonText,
        positiveListener = positiveButtonListener,
        negativeText = negativeButtonText
    )
}
