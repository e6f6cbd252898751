/*
 * Handles a click by setting the dialog's activity to SCREEN_ORIENTATION_PORTRAIT and closing the
 * dialog; mode 0 and every other mode follow the same path.
 */
package app.chart

import android.view.View

class UsageDialogClickListener(
    private val dialog: UsageChartFragment,
    private val mode: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                dialog.activity?.requestedOrientation = 1
                dialog.closeDialog()
            }
            else -> {
                dialog.activity?.requestedOrientation = 1
                dialog.closeDialog()
            }
        }
    }
}
