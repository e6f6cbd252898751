/*
 * Handles a Resource result for PDFViewerActivity, with type deciding how its data is read. Type 0
 * treats the data as RemotePDFData: it stores destinationPath as sourceUrl, opens that file in the
 * pdf view and hides the progress bar. Other types treat the data as ApiErrorDetails, hide the
 * bar, and show either a dialog or a snackbar.
 */
package pdf.viewer

import com.pelnelio.scm.module.pdfviewer.view.PDFViewerActivity
import app.result.Resource
import app.error2.ApiErrorDetails
import app.pdf.RemotePDFData
import app.util.AppUtils
import app.util.UiHelper
import java.io.File

class PdfLoadCallback(
    val activity: PDFViewerActivity,
    val type: Int
) : (Any?) -> Unit {

    override fun invoke(t: Any?) {
        when (type) {
            0 -> {
                ((t as Resource<*>).data as RemotePDFData?)?.run {
                    activity.sourceUrl = this.destinationPath
                    activity.binding!!.pdfView.initWithFile(File(this.destinationPath))

                    AppUtils.hide(activity.binding!!.progressBar)
                }
            }
            else -> {
                ((t as Resource<*>).data as ApiErrorDetails?)?.let {
                    AppUtils.hide(activity.binding!!.progressBar)
                    // Status 104 gets a dialog whose positive button finishes the activity through
                    // PdfClickListener id 2.
                    if (it.statusCode == 104) {
                        UiHelper.showAlertDialog(
                            it.message,
                            activity,
                            positiveListener = PdfClickListener(activity, 2)
                        )
                    } else UiHelper.showActivitySnackbar(activity, it.message)
                }
            }
        }

    }
}
