package utility

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import app.usage.MeterReading
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import network.ServerOverride
import java.net.HttpURLConnection
import java.net.URL

/**
 * Loads the weather icons of the chart's readings (each icon address once, kept in [cache]) and
 * hands the readings to [callback] on the main thread. An icon that does not load stays empty.
 */
class ReadingsLoader(
    private val readings: List<MeterReading>,
    private val callback: (Any?) -> Unit,
    private val context: Context
) {
    suspend fun load(scope: CoroutineScope) {
        withContext(Dispatchers.IO) {
            for (reading in readings) {
                val url = reading.iconUrl
                if (url.isEmpty()) continue
                reading.iconBitmap = synchronized(cache) { cache[url] } ?: fetch(url)?.also { bitmap ->
                    synchronized(cache) { cache[url] = bitmap }
                }
            }
        }
        callback(readings)
    }

    private fun fetch(url: String): Bitmap? = try {
        val connection = URL(ServerOverride.rewrite(url)).openConnection() as HttpURLConnection
        connection.connectTimeout = 5000
        connection.readTimeout = 5000
        try {
            if (connection.responseCode == 200) connection.inputStream.use { BitmapFactory.decodeStream(it) } else null
        } finally {
            connection.disconnect()
        }
    } catch (e: Exception) {
        null
    }

    companion object {
        /** Icons by address, shared by the loads of the screen. */
        @JvmField
        val cache = HashMap<String, Bitmap>()
    }
}
