/*
 * Shares an exported report file by email. perform first records a CSV- or Excel-specific title
 * through the fragment. It then builds a multi-attachment send intent whose stream is a
 * FileProvider URI for the file, and starts it through a chooser. The loading indicator is
 * dismissed at the end on every path.
 */
package app.chart

import android.content.Intent
import androidx.core.content.FileProvider
import app.util.FileUtils
import app.util.SessionManager as LoginSession
import utility.ValueUtils
import java.io.File
import java.net.URLConnection

class ShareReportAction(private val fragment: UsageOverviewFragment, private val isCsv: Boolean, private val file: File) {
    suspend fun perform() {
        val eventTitle = if (isCsv) "{UtilityType}-Download CSV" else "{UtilityType}-Download Excel"
        val eventLabel = if (isCsv) "Clicked on {UtilityType}-Download CSV" else "Clicked on {UtilityType}-Download Excel"
        fragment.showTitle(eventTitle, 1, eventLabel)

        val emailSubject = fragment.resolveStrings(2131955876, 2131955877)
        val context = fragment.context
        // Without an attached context or an existing file no intent is built, but the method still
        // reaches dismissLoading.
        if (context != null && file.exists()) {
            val attachmentUri = FileProvider.getUriForFile(context, FileUtils.fileProviderAuthority, file)
            val uris = arrayListOf(attachmentUri)
            val emailIntent = Intent("android.intent.action.SEND_MULTIPLE")
            // The MIME type is guessed from the file name's extension and is null when the
            // extension is unknown.
            emailIntent.type = URLConnection.guessContentTypeFromName(file.name)
            // The recipient array always holds one entry, the login email passed through
            // getEmailOrEmpty, even when there is no login data.
            emailIntent.putExtra("android.intent.extra.EMAIL", arrayOf(ValueUtils.getEmailOrEmpty(LoginSession.getLoginData()?.email)))
            emailIntent.putParcelableArrayListExtra("android.intent.extra.STREAM", uris)
            emailIntent.putExtra("android.intent.extra.SUBJECT", emailSubject)
            emailIntent.addFlags(1)
            emailIntent.addFlags(2)
            fragment.startActivity(Intent.createChooser(emailIntent, ""))
        }
        fragment.dismissLoading()
    }
}
