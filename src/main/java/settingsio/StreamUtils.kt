package settingsio

import android.util.Log
import java.io.Closeable
import java.io.InputStream

/** Stream helpers of the settings cache: read a stream as text, close one without throwing. */
object StreamUtils {
    @JvmStatic
    fun readToString(stream: InputStream): String = stream.bufferedReader().use { it.readText() }

    @JvmStatic
    fun closeQuietly(closeable: Closeable?, message: String) {
        try {
            closeable?.close()
        } catch (e: Exception) {
            Log.e("StreamUtils", message, e)
        }
    }
}
