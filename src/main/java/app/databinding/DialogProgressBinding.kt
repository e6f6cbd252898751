package app.databinding

import android.view.View
import android.widget.LinearLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.pelnelio.scm.R

/**
 * Binding of dialog_track_request_detail_sheet (TrackRequestDetailDialog): the column the request's
 * title / value rows are added to.
 */
class DialogProgressBinding(val root: CoordinatorLayout, val progressDialogParent: LinearLayout) {
    companion object {
        @JvmStatic
        fun bind(root: View): DialogProgressBinding =
            DialogProgressBinding(root as CoordinatorLayout, root.findViewById<LinearLayout>(R.id.progressDialogParent)!!)
    }
}
