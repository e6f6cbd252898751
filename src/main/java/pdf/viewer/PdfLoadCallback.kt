package pdf.viewer

import com.pelnelio.scm.module.pdfviewer.view.PDFViewerActivity
import app.result.Resource
import app.error2.ApiErrorDetails
import app.pdf.RemotePdfData
import util.hideProgressBar
import util.showAlertDialog
import util.showSnackBar
import java.io.File

class PdfLoadCallback(
    val activity: PDFViewerActivity,
    val type: Int
) : (Any?) -> Unit {

    /**
     * Type 0 treats the payload as a loaded PDF. Any other type reads it as ApiErrorDetails.
     */
    override fun invoke(t: Any?) {
        when (type) {
            0 -> {
                ((t as Resource<*>).data as RemotePdfData?)?.run {
                    // The local file path is kept as sourceUrl before the file is shown.
                    activity.sourceUrl = this.destinationPath
                    activity.binding!!.pdfView.initWithFile(File(this.destinationPath))

                    activity.binding!!.progressBar.hideProgressBar()
                }
            }
            else -> {
                ((t as Resource<*>).data as ApiErrorDetails?)?.let {
                    activity.binding!!.progressBar.hideProgressBar()
                    // Status 104 shows a dialog whose button closes the viewer. Other errors only
                    // show a snackbar and keep the screen open.
                    if (it.statusCode == 104) {
                        showAlertDialog(
                            it.message,
                            activity,
                            onButtonClickListener = PdfClickListener(activity, 2)
                        )
                    } else activity.showSnackBar(it.message)
                }
            }
        }

    }
}
