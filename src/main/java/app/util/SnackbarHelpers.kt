package app.util

import android.view.View
import android.widget.TextView
import com.google.android.material.snackbar.Snackbar

/**
 * A snackbar with one action that closes it; the message may wrap to maxLines lines (the
 * registration form shows a required checkbox's message this way).
 */
fun showSnackbarAction(view: View, message: String, length: Int, actionText: String?, maxLines: Int) {
    val snackbar = Snackbar.make(view, message, length)
    snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.maxLines = maxLines
    if (actionText != null) {
        snackbar.setAction(actionText) { snackbar.dismiss() }
    }
    snackbar.show()
}
