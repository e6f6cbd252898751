/*
 * Watches a download's success stream and acts once the handled flag is true and the data is a
 * downloaded PDF. It closes the dialog held in DialogHolder.currentDialog and detaches itself,
 * then opens the file at the PDF's destination path with the given title.
 */
package app.util

import android.content.Context
import androidx.lifecycle.Observer
import app.filedownload.FileDownloadViewModel
import app.pdf.RemotePDFData as RemotePdfData
import app.result.Resource
import datautil.AppUtils as DialogHolder
import kotlin.jvm.internal.Ref
import java.io.File

class PdfOpenObserver(
    val handled: Ref.BooleanRef,
    val liveData: FileDownloadViewModel,
    val context: Context,
    val title: String
) : Observer<Resource<*>> {
    /**
     * Always true; handed to openPdfFile as its last argument.
     */
    val showTitle: Boolean = true

    override fun onChanged(value: Resource<*>) {
        val result = value
        (result.data as RemotePdfData?)?.let { pdf ->
            if (handled.element) {
                try {
                    val dialog = DialogHolder.currentDialog
                    if (dialog != null && dialog.isShowing) {
                        dialog.dismiss()
                    }
                } catch (_: Exception) {
                } finally {
                    // Cleared in finally, so a failed dismiss leaves no stale holder.
                    DialogHolder.currentDialog = null
                }
                // Removed before opening the file, so a later success emission cannot open it
                // again.
                liveData.successEvent.removeObserver(this)
                SupportLinks.openPdfFile(
                    File(pdf.destinationPath),
                    context,
                    title,
                    2, showTitle
                )
            }
        }
    }

}
