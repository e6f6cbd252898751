/*
 * Dismisses the dialog on every click, then passes the click to one AlertParams listener; the
 * dismiss listener, when set, takes priority.
 */
package app.util

import android.view.View

class AlertButtonClickListener(
    private val owner: DialogViews2,
    private val alertController: AlertParams,
    private val isFull: Boolean,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        owner.dialog.dismiss()
        when {
            alertController.dismissListener != null -> {
                alertController.dismissListener!!.onClick(v)
            }

            // With no negative listener and isFull true, the positive listener gets the click;
            // with isFull false and no negative listener, no listener runs.
            alertController.negativeListener == null && isFull -> {
                alertController.positiveListener?.onClick(v)
            }

            else -> {
                alertController.negativeListener?.onClick(v)
            }
        }
    }
}
