package model

import android.content.Context
import android.content.Intent
import com.pelnelio.scm.module.pdfviewer.view.PDFViewerActivity

/**
 * Opens a PDF in the app's viewer: dataType says what data is (1 a URL, 2 a local file path,
 * 3 Base64 content, 4 a URL to fetch and cache), title heads the screen.
 */
class PdfViewerLauncher(private val context: Context) {
    var title: String = ""
    var dataType: Int = -1
    var data: String? = null
    var enableZoom: Boolean = false
    var screenshotDisabled: Boolean = false

    fun start() {
        val intent = Intent(context, PDFViewerActivity::class.java)
        intent.putExtra("com.pelnelio.scm.TITLE", title)
        intent.putExtra("com.pelnelio.scm.DATA_TYPE", dataType)
        intent.putExtra("com.pelnelio.scm.DATA", data.orEmpty())
        intent.putExtra("com.pelnelio.scm.SCREENSHOT_DISABLED", screenshotDisabled)
        if (context !is android.app.Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
