/*
 * Dismisses the snackbar held in the owner's controller, then runs one of the builder's listeners.
 * Kind 0 runs the first action listener, kind 1 the second, and any other kind the icon listener.
 * The snackbar closes before the listener runs, and a null snackbar or listener is simply skipped.
 */
package app.util

import android.view.View
import com.google.android.material.snackbar.Snackbar

class SnackBarActionListener(val owner: ScmAlertDialog, val snackBarBuilder:SnackbarBuilder,val kind : Int) : View.OnClickListener{
    override fun onClick(v: View?) {
        when(kind){
            0 -> {
                // controller must hold a Snackbar or null, otherwise the cast throws.
                val builder = owner.controller as Snackbar?
                builder?.dismiss()
                val listener = snackBarBuilder.firstActionListener
                if (listener != null) {
                    listener.onClick(v)
                }
            }
            1 -> {
                val builder = owner.controller as Snackbar?
                builder?.dismiss()
                val listener = snackBarBuilder.secondActionListener
                if (listener != null) {
                    listener.onClick(v)
                }
            }
            else -> {
                val builder = owner.controller as Snackbar?
                builder?.dismiss()
                val listener = snackBarBuilder.iconListener
                if (listener != null) {
                    listener.onClick(v)
                }
            }
        }
    }
}
