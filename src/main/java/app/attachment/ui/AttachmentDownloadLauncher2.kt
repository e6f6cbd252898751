/*
 * Downloads one message attachment into the app's cache directory on an IO coroutine, then opens
 * it on the main thread. invoke posts a JSON body naming the message and the attachment, plus the
 * user when logged in. It streams the response into the cache file and points the attachment at
 * that local path. The fragment's dialog is dismissed on every handled outcome. An IOException
 * also shows an alert, and either handled failure cancels the lifecycleOwner scope.
 */
package app.attachment.ui

import app.context.CommonUtils
import app.dashboard.MessageApiEndpoints
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.UiHelper
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.module.message.model.Attachment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.io.BufferedInputStream
import java.io.BufferedWriter
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import org.json.JSONObject

/**
 * Being a function of a CoroutineScope, it runs the download in whatever scope is passed to
 * invoke. lifecycleOwner is only cancelled on failure.
 */
class AttachmentDownloadLauncher2(
    private val attachment: Attachment,
    private val messageId: String,
    private val fragment: MessageThreadFragment,
    private val lifecycleOwner: CoroutineScope,
) : (CoroutineScope) -> Unit {
    override fun invoke(scope: CoroutineScope) {
        scope.launch(Dispatchers.IO) {
            // Declared outside try so finally can close the file and disconnect even when a step
            // throws partway through.
            var file: FileOutputStream? = null
            var urlConnection: HttpURLConnection? = null
            try {
                val filename = attachment.getAttachmentLabel()
                val cacheDir = CommonUtils.getAppContext().getCacheDir()
                val target = File(cacheDir, filename)
                // Rejects labels that resolve outside the cache directory. A label such as "../x"
                // canonicalises to the cache's parent, fails the prefix test and ends in the
                // IOException alert. Appending the separator also stops a sibling directory like
                // "cache2" from matching "cache".
                if (!target.canonicalPath.startsWith(cacheDir.canonicalPath + File.separator)) {
                    throw IOException("Invalid attachment name")
                }
                val absolutePath = target.absolutePath
                file = FileOutputStream(File(absolutePath))
                val url = MessageApiEndpoints.downloadAttachmentUrl
                urlConnection = URL(network.ServerOverride.rewrite(url)).openConnection() as HttpURLConnection
                urlConnection.setRequestMethod("POST")
                FormDataUtils.applyRequestHeaders(urlConnection)
                urlConnection.setRequestProperty("uid", "1")
                val jSONObject = JSONObject()
                // uuid is only added for a logged-in session; otherwise the body carries just
                // messageId and attachmentId.
                if (SessionManager.isLoggedIn()) {
                    val loginData = SessionManager.getLoginData()
                    jSONObject.put("uuid", AppUtils.safeString(loginData?.userId))
                }
                jSONObject.put("messageId", messageId)
                jSONObject.put("attachmentId", attachment.getAttachmentId())
                // The request body has to be written and closed before inputStream is read, since
                // reading the input completes the request.
                val outputStream = urlConnection.outputStream
                val outputStreamWriter = OutputStreamWriter(outputStream, "UTF-8")
                val writer = BufferedWriter(outputStreamWriter)
                writer.write(jSONObject.toString())
                writer.flush()
                writer.close()
                outputStream.close()
                val buffer = ByteArray(1024)
                val inputStream = urlConnection.inputStream
                val inputStream2 = BufferedInputStream(inputStream)
                var totalRead = 0
                var counter = 0
                var bytesRead = 0
                // Copies in chunks of at most 1024 bytes until read returns -1 at end of stream.
                // totalRead and counter both end at the total byte count.
                while (inputStream2.read(buffer).also { bytesRead = it } > 0) {
                    file.write(buffer, 0, bytesRead)
                    totalRead += bytesRead
                    counter += bytesRead
                    GlobalAccess.log(buffer.toString())
                }
                GlobalAccess.log("Size: $totalRead")
                GlobalAccess.log("Counter: $counter")
                urlConnection.disconnect()
                file.close()
                // Updated before switching threads, so openAttachment is called with the local
                // path already set.
                attachment.setAttachmentUrl(absolutePath)

                launch(Dispatchers.Main) {
                    fragment.dismissDialog()
                    UiHelper.openAttachment(attachment)
                }
            } catch (e: MalformedURLException) {
                // UI work and the cancel run on the main thread, while the log call below
                // continues on the IO thread without waiting.
                launch(Dispatchers.Main) {
                    fragment.dismissDialog()
                    lifecycleOwner.cancel()
                }
                GlobalAccess.log(e.toString())
            } catch (e: IOException) {
                launch(Dispatchers.Main) {
                    fragment.dismissDialog()
                    // The alert text is built by the fragment from two string resource ids.
                    val message = fragment.formatResourceStrings(2131953369, 2131953371)
                    UiHelper.showAlertDialog(message, fragment.requireActivity())
                    lifecycleOwner.cancel()
                }
                GlobalAccess.log(e.toString())
            } finally {
                file?.close()
                urlConnection?.disconnect()
            }
        }
    }
}
