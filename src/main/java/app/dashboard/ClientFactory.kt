/*
 * Supplies a new UsageChartHost on each call, usable as a lazy initializer.
 */
package app.dashboard

object ClientFactory : () -> UsageChartHost {

    override fun invoke(): UsageChartHost {
        return UsageChartHost()
    }
}
