/*
 * Builds a new EnergyEfficiencyDataSource on each call, through one shared instance that can serve
 * as a lazy initializer.
 */
package app.energyefficiency

internal class EnergyEfficiencyDataSourceFactory private constructor() : () -> Any {
    override fun invoke(): Any = EnergyEfficiencyDataSource()

    companion object {
        @JvmStatic
        val instance = EnergyEfficiencyDataSourceFactory()
    }
}
