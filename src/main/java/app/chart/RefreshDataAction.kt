/*
 * Forwards perform to the fragment's refresh and suspends until it returns.
 */
package app.chart

class RefreshDataAction(private val fragment: UsageOverviewFragment) {
    suspend fun perform() {
        fragment.refresh()
    }
}
