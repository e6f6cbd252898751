/*
 * Fetches one attachment of a saved message from the server with a POST request, writes the
 * response body to a local file, then hands that file to the UI to open. download() starts a
 * coroutine on the IO dispatcher in the supplied scope. It resolves the target file and rejects
 * names that would leave the chosen directory. It then sends a JSON body naming the message and
 * attachment, and streams the reply to disk. On success it points the attachment at the local path
 * and, on the main dispatcher, opens it and dismisses the fragment's dialog; failures dismiss the
 * dialog, and IO failures also show an alert.
 */
package app.attachment.ui

import app.context.CommonUtils
import app.dashboard.MessageApiEndpoints
import app.util.AppUtils
import app.util.FileUtils
import app.util.SessionManager
import app.util.UiHelper
import app.util.isNotNullOrEmpty
import app.util.sanitize
import app.util.toBearerHeader
import com.pelnelio.scm.R
import com.pelnelio.scm.module.message.model.Attachment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.io.BufferedInputStream
import java.io.BufferedWriter
import java.io.File
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import java.io.IOException

/**
 * Downloads a saved-request attachment to local storage and opens it.
 */
class AttachmentDownloadLauncher(
    private val scope: CoroutineScope,
    private val attachment: Attachment,
    private val fragment: ServiceRequest,
    private val messageId: String,
) {
    /**
     * Returns at once and does all work in a child coroutine, so callers see the outcome only
     * through the dialog and alert.
     */
    fun download() {
        scope.launch(Dispatchers.IO) {
            // Declared outside the try so the finally block can release whichever of the file
            // stream and connection was opened before an exception.
            var openedStream: java.io.OutputStream? = null
            var openedConnection: HttpURLConnection? = null
            try {
                val fileName = attachment.attachmentLabel
                // Falls back to the cache directory when no attachment directory is available
                val directory = FileUtils.getAttachmentDirectory(CommonUtils.appContext)
                    ?: CommonUtils.appContext.cacheDir
                val cacheFile = File(directory, fileName)
                // Canonical paths resolve "..", "." and symbolic links before the prefix test, so
                // a label such as "../x" fails here and is reported through the IOException
                // branch.
                if (!isInsideDirectory(directory, cacheFile)) {
                    throw IOException("Invalid attachment file name")
                }
                val localFile = File(cacheFile.absolutePath)
                // Opening the stream creates or truncates the local file before any network
                // request is made.
                val outputStream = localFile.outputStream()
                openedStream = outputStream

                val url = URL(network.ServerOverride.rewrite(MessageApiEndpoints.MESSAGE_DOWNLOAD))
                val urlConnection = url.openConnection() as HttpURLConnection
                openedConnection = urlConnection
                urlConnection.requestMethod = "POST"
                AppUtils.applyRequestHeaders(urlConnection)
                // A bearer Authorization header from the saved request's access token is added
                // only when no session is logged in; no header is set if the saved request or its
                // token is null or empty.
                if (!SessionManager.isLoggedIn) {
                    fragment.savedRequest?.accessToken?.let { token ->
                        if (token.isNotNullOrEmpty()) {
                            urlConnection.setRequestProperty("Authorization", token.toBearerHeader())
                        }
                    }
                }
                urlConnection.setRequestProperty("uid", "1")

                val params = JSONObject()
                params.put("messageId", messageId)
                params.put("attachmentId", attachment.attachmentId)
                params.put("messageType", "savedmessage")
                // The body carries uuid only when logged in, which is the case where no token
                // header was set above.
                if (SessionManager.isLoggedIn) {
                    params.put("uuid", SessionManager.loginData?.uuid.sanitize())
                }

                // The body must be written and closed before inputStream is read; reading
                // inputStream sends the request and waits for the response.
                val outputStream1 = urlConnection.outputStream
                val writer = BufferedWriter(OutputStreamWriter(outputStream1, "UTF-8"))
                writer.write(params.toString())
                writer.flush()
                writer.close()
                outputStream1.close()

                val data = ByteArray(1024)
                var total = 0
                var count: Int
                val input = BufferedInputStream(urlConnection.inputStream)
                // read returns -1 at end of stream, so the loop copies chunks of up to 1024 bytes
                // until then.
                while (input.read(data).also { count = it } > 0) {
                    outputStream.write(data, 0, count)
                    total += count
                }

                urlConnection.disconnect()
                outputStream.close()

                // Mutates the shared Attachment so it points at the downloaded file before it is
                // opened.
                attachment.attachmentUrl = localFile.absolutePath
                launch(Dispatchers.Main) {
                    UiHelper.openAttachmentSafe(attachment)
                    fragment.dismissDialog()
                }
            } catch (e: MalformedURLException) {
                // MalformedURLException is a subclass of IOException, so this clause must stay
                // before the IOException one to keep closing the dialog without an alert.
                launch(Dispatchers.Main) { fragment.dismissDialog() }
            } catch (e: IOException) {
                // Also reached for a rejected file name and for HTTP error statuses, since
                // inputStream throws an IOException for those.
                launch(Dispatchers.Main) {
                    fragment.dismissDialog()
                    UiHelper.showAlertDialog(
                        fragment.formatResourceStrings(
                            R.string.AlertError_RepeatReason,
                            R.plurals.downloaded_attch_rr,
                        ),
                        fragment.requireActivity(),
                    )
                }
            } finally {
                openedConnection?.disconnect()
                openedStream?.close()
            }
        }
    }

    /**
     * Example: for directory /data/att, the file /data/att/../x.pdf canonicalizes to /data/x.pdf,
     * which lacks the prefix "/data/att/", so the result is false. The appended separator keeps a
     * sibling such as /data/attic/f from matching.
     */
    private fun isInsideDirectory(directory: File, file: File): Boolean {
        val basePath = directory.canonicalPath
        val filePath = file.canonicalPath
        val prefix = if (basePath.endsWith(File.separator)) basePath else basePath + File.separator
        return filePath.startsWith(prefix)
    }
}
