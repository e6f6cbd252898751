package app.base

import android.app.Activity
import android.view.View
import androidx.lifecycle.MutableLiveData
import app.util.FormDataUtils
import com.google.android.material.snackbar.Snackbar

/** Shows [message] at the bottom of [activity] for [duration], with an [actionText] button that runs [action]. */
internal fun FormDataUtils.showActivitySnackbar(
    activity: Activity,
    message: String,
    duration: Int,
    actionText: String,
    action: View.OnClickListener,
) {
    Snackbar.make(activity.findViewById<View>(android.R.id.content)!!, message, duration)
        .setAction(actionText, action)
        .show()
}

/** Publishes [user] as the signed-in user; null clears it (logged out). */
internal fun MutableLiveData<Any?>.updateUserData(user: Any?) {
    value = user
}
