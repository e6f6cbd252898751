/*
 * Downloads a URL fully into memory and sends a running byte count to the payload's view model
 * after each chunk. When the response has a Content-Disposition value containing '=' and status
 * 200, it writes the bytes to fileName and passes the formatted path to downloadFile on the main
 * thread. Any other outcome, or any exception, goes to FailureDispatcher. The handler's target
 * must be a CoroutineScope, and its payload a FileDownloadViewModel or null.
 */
package app.download

import app.binding.ActionHandler
import app.filedownload.FileDownloadViewModel
import app.result.Resource
import app.util.AppUtils
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FileDownloader(
    private val url: String,
    private val callback: ActionHandler,
    private val fileName: String
) {
    suspend fun download(scope: CoroutineScope) {
        try {
            // A non-HTTP scheme makes the cast throw ClassCastException, which the general
            // Exception clause below catches.
            val url    = URL(network.ServerOverride.rewrite(url)); var connection = withContext(Dispatchers.IO) { url.openConnection() } as HttpURLConnection
            connection.requestMethod = "GET"
            withContext(Dispatchers.IO) { connection.connect() }
            System.setProperty("http.keepAlive", "false")
            // This is -1 when the server sends no length, so each progress pair then carries -1 as
            // its total.
            val contentLength = connection.contentLength
            val bytesRead     = Ref.IntRef()
            val outputBytes   = Ref.IntRef()
            val input         = connection.inputStream
            val contentDisposition = connection.getHeaderField("Content-Disposition")
            // Only a value with '=' (e.g. attachment; filename=a.pdf) allows saving; without it
            // the body is still read, then dropped.
            val saveToFile         = contentDisposition != null && contentDisposition.contains("=", ignoreCase = false)
            val out                = ByteArrayOutputStream()
            val bytesCounter       = Ref.IntRef()
            val data               = ByteArray(1024)
            val path               = Ref.ObjectRef<String>()
            input.use { withContext(Dispatchers.IO) {
                while (true) {
                    bytesRead.element = input.read(data, 0, data.size)
                    if (bytesRead.element == -1) break

                    out.write(data, 0, bytesRead.element)

                    outputBytes.element   += bytesRead.element
                    bytesCounter.element  += bytesRead.element

                    // Copied into a val so each launched update keeps this chunk's count, e.g.
                    // 1024 then 2048, rather than reading the shared counter later.
                    val total = outputBytes.element
                    // Progress is handed to the main thread, which posts it from an IO coroutine
                    (callback.target as CoroutineScope).launch(Dispatchers.Main) {
                        launch(Dispatchers.IO) {
                            val currentViewModel = callback.payload as FileDownloadViewModel?
                            currentViewModel?.progressEvent?.postValue(
                                Resource(Pair(total, contentLength)))
                        }
                    }
                    bytesCounter.element = 0
                }
                out.flush()
                val byteArray = out.toByteArray()
                input.close()
                // A 2xx status other than 200, such as 206, leaves path null even though the body
                // was read.
                if (saveToFile && connection.responseCode == HttpURLConnection.HTTP_OK) {
                    val file = File(fileName)
                    val fileOut = FileOutputStream(file)
                    fileOut.use { it.write(byteArray) }
                    // path is set only here, so a non-null path below means the file was written.
                    path.element = file.absolutePath
                }
            } }
            if (path.element != null) {
                scope.launch(Dispatchers.Main) {
                    val callbackViewModel = callback.payload as FileDownloadViewModel?
                    callbackViewModel?.downloadFile(this@FileDownloader.url, AppUtils.formatFilePath(path.element))
                }
            } else {
                FailureDispatcher(callback, Exception("Failed to download file.")).dispatch(scope)
            }

        } catch (e: MalformedURLException) {
            e.printStackTrace()
            FailureDispatcher(callback, e).dispatch(scope)
        } catch (e: IOException) {
            e.printStackTrace()
            FailureDispatcher(callback, e).dispatch(scope)
        } catch (e: Exception) {
            e.printStackTrace()
            FailureDispatcher(callback, e).dispatch(scope)
        }
    }
}
