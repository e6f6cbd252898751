package app.util

import android.view.View

/**
 * Dialog listener for alert dialogs.
 *
 * @param alertController decides whether the dialog is dismissed on click.
 * @param owner           views in the dialog and dialog config.
 * @param mode            POSITIVE, NEGATIVE or NEUTRAL.
 */

class AlertClickListener(
    private val alertController: AlertParams,
    private val owner: DialogViews2,
    private val mode: Int,
) : View.OnClickListener {

    /**
     * Any mode other than 0 or 1 acts as neutral. Dismissal comes first and only when cancelable
     * is set. The listener runs in either case if one is present.
     */
    override fun onClick(v: View?) {
        when (mode) {
            POSITIVE -> {
                if (alertController.cancelable)
                    owner.dialog.dismiss()
                (owner.params.positiveListener)?.onClick(v)
            }

            NEGATIVE -> {
                if (alertController.cancelable)
                    owner.dialog.dismiss()
                (owner.params.negativeListener)?.onClick(v)
            }

            else -> {
                if (alertController.cancelable)
                    owner.dialog.dismiss()
                (owner.params.neutralListener)?.onClick(v)
            }
        }
    }

    companion object {
        protected const val POSITIVE = 0
        protected const val NEGATIVE = 1
    }

}
