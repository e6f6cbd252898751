package common

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import app.util.UiHelper

/** Opens app modules and shows the app's alert dialog, in the form the hub callbacks call them. */
object Navigator {
    /** Opens module [moduleId] in its activity with [bundle] as extras. */
    @JvmStatic
    fun openModule(context: Context, moduleId: String, bundle: Bundle?) = UiHelper.startModuleActivity(context, moduleId, bundle)

    /** The alert dialog in the decompiled calls' form: bit i of [mask] takes parameter i's default. */
    @JvmStatic
    fun showAlert(
        message: String, activity: Activity, title: String?, isCancelable: Boolean, iconRes: Int,
        positiveText: String?, positiveListener: View.OnClickListener?, negativeText: String?,
        negativeListener: View.OnClickListener?, isAutoLink: Boolean, layoutRes: Int, iconText: String?,
        iconListener: View.OnClickListener?, mask: Int
    ) = UiHelper.showAlertDialog(
        message, activity, title, isCancelable, iconRes, positiveText, positiveListener, negativeText,
        negativeListener, isAutoLink, layoutRes, iconText, iconListener, mask
    )
}
