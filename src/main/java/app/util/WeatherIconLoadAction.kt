/*
 * Moves icon loading onto the IO dispatcher. The withContext scope goes to WeatherIconLoader,
 * which launches its follow-up refresh from it.
 */
package app.util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WeatherIconLoadAction(
    private val weatherState: DataBundle,
    private val coroutineScope: CoroutineScope
) {
    suspend fun load() {
        withContext(Dispatchers.IO) {
            WeatherIconLoader(weatherState, coroutineScope).load(this)
        }
    }
}
