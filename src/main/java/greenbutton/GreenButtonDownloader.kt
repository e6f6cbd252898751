package greenbutton

import android.content.Context
import com.pelnelio.scm.R
import app.context.CommonUtils
import app.util3.BankNameParser
import org.json.JSONObject
import app.util4.StringResolver
import app.util.AppUtils
import app.util.FileUtils
import app.util.FormDataUtils
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

 /**
  * Sends a POST with optional JSON, then writes a 200 body to a file only when the response
  * carries Content-Disposition metadata.
  */
 object GreenButtonDownloader {

    /**
     * Downloads Green Button data from the specified URL and saves it to a local file.
     *
     * @param context Android context
     * @param url The URL to download data from
     * @param jsonParams Optional JSON parameters to send in a POST request
     * @param fileName Base name of the saved file when the server provides none
     * @return Pair<String?, String> A pair containing the file path (if success) and response message
     *         - First element: Path to the downloaded file or null if download failed
     *         - Second element: Message indicating success/failure of the operation
     */
    fun downloadData(context: Context, url: String, jsonParams: JSONObject?, fileName: String): Pair<String?, String> {
        var connection: HttpURLConnection? = null
        try {
            val mUrl = URL(network.ServerOverride.rewrite(url))
            val conn = mUrl.openConnection() as HttpURLConnection
            connection = conn
            conn.requestMethod = "POST"
            FormDataUtils.applyRequestHeaders(conn)
            // The JSON is written as UTF-8 text before connect(); nothing is written when
            // jsonParams is null.
            jsonParams?.let {
                var os: OutputStream = conn.getOutputStream()
                var writer = BufferedWriter(OutputStreamWriter(os, "UTF-8"))
                writer.write(it.toString())
                writer.flush()
                writer.close()
                os.close()
            }
            // Asking for the output stream already connects, and connect() does nothing on a
            // connection that is already open.
            conn.connect()
            var response: InputStream? = null
            // This property is set for the whole process, so it also applies to every later
            // HttpURLConnection.
            System.setProperty("http.keepAlive", "false");
            var responseSb = StringBuilder()

            BankNameParser.logError("Green Button", "getGreenButtonData: " + conn.getResponseCode());
            BankNameParser.logError("Green Button", "getGreenButtonData: " + conn.getResponseMessage());
            // Any status other than 200 is an error, and its body must be JSON with a "Message"
            // field. A non-JSON or missing error body throws and ends in the generic catch, giving
            // (null, "").
            if(conn.getResponseCode() != 200){
                response = conn.getErrorStream()


                val br = BufferedReader(InputStreamReader(response))
                var line: String? = ""
                // readLine drops line breaks, so a multi-line JSON error body is joined into one
                // line, which still parses.
                while (br.readLine().also { line = it } != null) {
                    responseSb.append(line)
                }
                br.close()
                return Pair(null, AppUtils.sanitizeMessage( JSONObject(responseSb.toString()).optString("Message")))
            }
            response = conn.getInputStream()

            BankNameParser.logError("Green Button", "getGreenButtonData: " + conn.getResponseCode());
            BankNameParser.logError("Green Button", "getGreenButtonData: " + conn.getResponseMessage());

            // A body is saved only when this header exists and contains '='. Otherwise the bytes
            // are read and then dropped.
            val content = conn.getHeaderField("Content-Disposition")
            val containsMeta = content != null && content.contains("=")
            val buffer = ByteArrayOutputStream()
            val data = ByteArray(1024)
            var nRead = 0

            // The whole body is held in memory, read in 1024-byte chunks.
            while (true) {
                nRead = response.read(data, 0, data.size)
                if (!(nRead != -1)) break

                buffer.write(data, 0, nRead)
            }

            buffer.flush()
            val bytes = buffer.toByteArray()
            response.close()

            // The status is already 200 here, so containsMeta alone decides whether the file is
            // written.
            if (containsMeta && conn.responseCode == HttpURLConnection.HTTP_OK) {
                var file = File("")
                // Safe because containsMeta is true only for a non-null header.
                var parsedFileName = parseFileName(content!!)
                // Fall back to the cache directory when no user data directory is available
                if(parsedFileName!= null)
                     // Only the last path segment of the header name is kept, e.g. "a/b/usage.xml"
                     // is saved as "usage.xml" in the directory. An existing file with that name
                     // is overwritten.
                     file = File((FileUtils.getUserDataDir(CommonUtils.getAppContext()) ?: CommonUtils.getAppContext().cacheDir).toString() + "/"+File(parsedFileName.first).name)
                else{
                     // The header has '=' but no filename= part (e.g. "attachment; size=10"), so
                     // the caller's name plus ".xml" is used.
                     file =
                        File((FileUtils.getUserDataDir(CommonUtils.getAppContext()) ?: CommonUtils.getAppContext().cacheDir).toString() + "/"+fileName+".xml")}
                FileOutputStream(file).use { foS ->
                    foS.write(bytes)
                }
                return Pair(file.absolutePath, "Data downloaded successfully")
            }
            // Reached only without usable metadata; the result is (null, "") from the final
            // return.
            conn.disconnect()
        } catch (e: MalformedURLException) {
            e.printStackTrace()
            // A malformed URL returns an empty message.
            return Pair(null, "")
        } catch (e: IOException) {
            e.printStackTrace()
            // Network I/O failures give the caller the retry message instead of the server's text.
            return Pair(null, StringResolver.getString(R.string.lbl_retry_error_message, R.string.lbl_try_again_error_message))
        }catch (e:Exception){
            // Other failures, such as an error body that is not JSON, fall through to (null, "").
            e.printStackTrace()
        } finally {
            connection?.disconnect()
        }
        return Pair(null, "")
    }
    /**
     * Parses a Content-Disposition header to extract the original file name from the server response.
     *
     * @param contentDisposition The Content-Disposition header value from the HTTP response
     * @return Pair<String, String>? A pair containing the filename and its base name without extension,
     *         or null if the filename parameter is not found in the Content-Disposition header
     */
    fun parseFileName(contentDisposition: String): Pair<String, String>? {
        // Example: `attachment; filename="usage.xml"` gives ("usage.xml", "usage"). The first part
        // with this exact, case-sensitive prefix wins, and "filename*=" is not matched. Splitting
        // on ';' cuts a quoted name that contains ';'.
        val parts: List<String> = contentDisposition.split(";").map { it.trim() }
        var fileNameWithoutExtension = ""
        var fileName = ""
        for (part in parts) {
            if (part.startsWith("filename=")) {
                fileName = part.substringAfter("filename=").trim('"')
                // A name without a dot is returned unchanged as its base name.
                fileNameWithoutExtension = fileName.substringBeforeLast('.')
                break
            }
        }
        // An absent or empty filename, e.g. filename="", gives null.
        if(fileName.isNullOrEmpty())
        return null
        return Pair(fileName,fileNameWithoutExtension)
    }

}
