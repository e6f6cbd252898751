package app.account4

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.util.ToastCallback
import app.util.UiHelper
import callbacks.ResultCallback
import callbacks.ResultData
import com.google.android.material.snackbar.Snackbar

/**
 * The snackbar forms the account screens call: the dismiss callback given as a function or as a
 * ResultCallback (which hears the dismiss event as its result code).
 */

/** A snackbar on the activity; [onDismiss] runs when it closes. */
fun UiHelper.showFragmentSnackbar(
    activity: FragmentActivity, message: String, duration: Int, subtitle: String?, onDismiss: () -> Unit, toastType: Int
) = showFragmentSnackbar(activity, message, duration, subtitle, snackbarCallbackOf(onDismiss), toastType)

/** A snackbar with an action on [view]; [callback] gets the dismiss event (e.g. the undo was not used). */
fun UiHelper.showSnackbarAction(
    view: View, message: String, duration: Int, subtitle: String?, iconColor: Int, iconText: String?, callback: ResultCallback
) = showSnackbarAction(view, message, duration, subtitle, iconColor, iconText, object : ToastCallback() {
    override fun onDismissed(transientBottomBar: Snackbar?, event: Int) = callback.handleResult(ResultData(event, null))
})
