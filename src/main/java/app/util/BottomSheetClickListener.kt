package app.util

import android.view.View

/**
 * Dialog listener for bottom sheets.
 *
 * @param controller decides whether the dialog is dismissed on click.
 * @param owner      views in the dialog and dialog config.
 * @param mode       POSITIVE, NEGATIVE or NEUTRAL.
 */
class BottomSheetClickListener(
    private val controller: DialogConfig,
    private val owner: DialogViews,
    private val mode: Int,
) : View.OnClickListener {

    /**
     * Any mode other than 0 or 1 is treated as neutral. The dialog is dismissed before the
     * listener runs, and only when cancelable is set.
     */
    override fun onClick(v: View?) {
        when (mode) {
            POSITIVE -> {
                if (controller.cancelable) owner.alertDialog.dismiss()
                owner.scmAlertBottomSheetController.positiveListener?.onClick(v)
            }

            NEGATIVE -> {
                if (controller.cancelable) owner.alertDialog.dismiss()
                owner.scmAlertBottomSheetController.negativeListener?.onClick(v)
            }

            else -> {
                if (controller.cancelable) owner.alertDialog.dismiss()
                owner.scmAlertBottomSheetController.neutralListener?.onClick(v)
            }
        }
    }

    companion object {
        private const val POSITIVE = 0
        private const val NEGATIVE = 1
    }
}
