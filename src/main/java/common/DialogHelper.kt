package common

import com.pelnelio.scm.R
import android.app.Activity
import app.util.UiHelper
import app.util4.StringResolver

/**
 * The app's alert dialog with the title given first (the form the help and info taps use); hands on
 * to UiHelper.showAlertDialog, whose defaults fill what a caller leaves out.
 */
object DialogHelper {
    @JvmStatic
    fun showDialog(
        title: String?,
        activity: Activity,
        message: String?,
        icon: Int = -1,
        positiveBtnText: String? = StringResolver.resolve(R.string.ui_helper_positive_text, R.string.ui_helper_positive_text_default),
        layoutRes: Int = R.layout.dialog_alert_default,
        negativeBtnText: String? = null
    ) = UiHelper.showAlertDialog(
        message.orEmpty(), activity, title.orEmpty(),
        iconRes = icon, positiveText = positiveBtnText, negativeText = negativeBtnText, layoutRes = layoutRes
    )
}
