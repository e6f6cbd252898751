/*
 * Tells the UsageOverviewFragment behind the bundle's resolver that weather has loaded and redraws
 * its chart. It then cancels the scope it was given, whether or not a resolver was present.
 */
package app.util

import app.chart.UsageOverviewFragment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

class WeatherRefreshAction(
    private val weatherState: DataBundle,
    private val coroutineScope: CoroutineScope
) {
    fun refresh() {
        val adapterContext = weatherState.getResolver()
        if (adapterContext != null) {
            val fragmentContext = adapterContext.getTarget() as UsageOverviewFragment
            fragmentContext.onWeatherLoaded()
            fragmentContext.updateChart()
        }
        coroutineScope.cancel()
    }
}
