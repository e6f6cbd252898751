/*
 * Watches a file download's error stream and runs once the handled flag is true and the value's
 * data is non-null. It then closes the dialog held in DialogHolder.currentDialog and detaches
 * itself from errorEvent. It also detaches the paired PdfOpenObserver from successEvent, so
 * neither observer reacts to later emissions.
 */
package app.util

import androidx.lifecycle.Observer
import app.filedownload.FileDownloadViewModel
import app.result.Resource
import datautil.AppUtils as DialogHolder
import kotlin.jvm.internal.Ref
import app.error2.ApiErrorDetails

class DismissObserver(
    val handled: Ref.BooleanRef,
    val liveData: FileDownloadViewModel,
    val pdfObserver: PdfOpenObserver
) : Observer<Resource<*>> {
    override fun onChanged(value: Resource<*>) {
        val result = value

        (result.data as ApiErrorDetails?)?.let { err ->
            if (handled.element) {
                try {
                    val dialog = DialogHolder.currentDialog
                    if (dialog != null && dialog.isShowing) {
                        dialog.dismiss()
                    }
                } catch (_: Exception) {
                } finally {
                    // Cleared in finally, so a dismiss that throws still leaves no stale dialog in
                    // the holder.
                    DialogHolder.currentDialog = null
                }
                liveData.errorEvent.removeObserver(this)
                liveData.successEvent.removeObserver(pdfObserver)
            }
        }

    }

}
