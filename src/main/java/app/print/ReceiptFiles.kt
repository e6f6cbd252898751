package app.print

import android.util.Base64
import app.util.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * Writes the Base64 PDF [base64] (a receipt) to the app's cache as [title].pdf and hands the file to
 * [onFileReady] on the main thread, or null when the text is not Base64 or the file cannot be
 * written.
 */
suspend fun saveFile(base64: String, title: String, onFileReady: (File?) -> Unit) {
    val file = withContext(Dispatchers.IO) {
        try {
            val bytes = Base64.decode(base64, Base64.DEFAULT)
            val name = title.ifEmpty { "receipt" }.replace(Regex("[^A-Za-z0-9._-]"), "_")
            File(AppContextHolder.getAppContext().cacheDir, "$name.pdf").apply { writeBytes(bytes) }
        } catch (e: Exception) {
            null
        }
    }
    withContext(Dispatchers.Main) { onFileReady(file) }
}
