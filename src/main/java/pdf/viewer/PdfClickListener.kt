/*
 * Handles clicks for PDFViewerActivity, choosing the action by actionId. Id 1 builds a J1_2 from
 * the clicked view and its context and gives it two PopupMenuItem entries, Download and Share. It
 * then assigns a MultiCallback bound to the activity and passes the instance to J1_2.u. Every
 * other id finishes the activity.
 */
package pdf.viewer

import android.view.View
import app.callback.MultiCallback
import com.google.android.gms.internal.measurement.J1_2
import com.pelnelio.scm.module.pdfviewer.view.PDFViewerActivity
import menu.PopupMenuItem

class PdfClickListener(
    val activity: PDFViewerActivity,
    val actionId: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (actionId) {
            // PdfLoadCallback creates this listener with id 2, which falls to the else branch and
            // also finishes.
            0 -> activity.finish()
            1 -> {
                J1_2(v.context, v).run {
                    this.t(arrayListOf<PopupMenuItem>().apply {
                        add(
                            PopupMenuItem(
                                8,
                                "com.pelnelio.scm.DOWNLOAD",
                                "Download",
                                null
                            )
                        )
                        add(
                            PopupMenuItem(
                                8,
                                "com.pelnelio.scm.SHARE",
                                "Share",
                                null
                            )
                        )
                    })
                    // The callback is assigned after the entries are supplied and before J1_2.u
                    // receives the instance.
                    b = MultiCallback(activity, 26)
                    J1_2.u(this)
                }
            }
            else -> activity.finish()
        }
    }
}
