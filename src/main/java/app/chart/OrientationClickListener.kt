/*
 * Click handler for the usage chart dialog that requests portrait orientation on the owning
 * fragment's activity and then closes the dialog.
 */
package app.chart

import android.content.pm.ActivityInfo
import android.view.View

internal class OrientationClickListener(val owner: UsageChartDialogFragment,val caseIndex: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        // Every caseIndex value ends the same way: portrait is requested only when an activity is
        // attached, and closeDialog runs either way.
        when(caseIndex){
            0 -> {
                val activity = owner.activity
                if (activity != null) activity.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                owner.closeDialog()
            }
            else -> {
                val activity = owner.activity
                if (activity != null) activity.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                owner.closeDialog()
            }
        }

    }

}
