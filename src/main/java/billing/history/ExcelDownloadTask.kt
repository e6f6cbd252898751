package billing.history

import app.payment.model.HistoryDateFormatter
import app.util.SessionManager
import app.util5.SelectedAccountHolder
import kotlin.jvm.internal.Ref
import network.ServerOverride
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Downloads a history export (the Excel file of bills, payments or scheduled payments) of the
 * selected account and date range from [url] into the cache as [fileName], then hands it to the
 * share sheet; a failure leaves its message in [errorMessage] and shows it. [kind] is the export's
 * analytics label ("Bill", "Payment", "Future" or "File"). Runs on a background thread.
 */
class ExcelDownloadTask(
    private val fileName: String?,
    private val url: String?,
    private val fragment: BillingHistoryFragment,
    private val kind: String?,
    private val errorMessage: Ref.ObjectRef<String>,
) : Runnable {
    override fun run() {
        val activity = fragment.activity ?: return
        val name = fileName.orEmpty().ifEmpty { "History.xlsx" }
        var activeConnection: HttpURLConnection? = null
        try {
            val connection = (URL(ServerOverride.rewrite(url.orEmpty())).openConnection() as HttpURLConnection).also { activeConnection = it }
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            SessionManager.getTokenInfo()?.accessToken?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
            val filter = fragment.historyFilter
            val body = JSONObject()
                .put("accountNumbers", JSONArray().put(SelectedAccountHolder.currentAccount?.serviceAccountNumber ?: ""))
                .put("startDate", HistoryDateFormatter.format(filter.startDate))
                .put("endDate", HistoryDateFormatter.format(filter.endDate))
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                throw IllegalStateException(connection.errorStream?.bufferedReader()?.use { it.readText() } ?: "HTTP ${connection.responseCode}")
            }
            val file = File(activity.cacheDir, name)
            connection.inputStream.use { input -> file.outputStream().use { input.copyTo(it) } }
            activity.runOnUiThread {
                fragment.downloadExcel(1, kind)
                fragment.shareFile(file, name)
            }
        } catch (e: Exception) {
            errorMessage.element = fragment.formatResourceStrings(
                com.pelnelio.scm.R.string.notifications_recipients_update_failed_message,
                com.pelnelio.scm.R.string.msg_error_message
            )
            activity.runOnUiThread {
                fragment.downloadExcel(0, kind)
                fragment.showDownloadError(errorMessage)
            }
        } finally {
            activeConnection?.disconnect()
        }
        activity.runOnUiThread(RefreshRunnable(fragment, 0))
    }
}
