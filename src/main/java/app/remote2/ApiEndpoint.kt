package app.remote2

import net.ralmero.ApiConfig

/**
 * Addresses of the meter and neighbour-comparison requests and of the usage export.
 */
object ApiEndpoint {
    const val meter = ApiConfig.usageServiceUrl + "api/1/usage/meters"
    const val meterType = ApiConfig.usageServiceUrl + "api/1/usage/metertype"
    /** Neighbour comparison of electric usage. */
    const val postal = ApiConfig.usageServiceUrl + "api/1/usage/neighbour/electric"
    /** Neighbour comparison of water usage. */
    const val byType = ApiConfig.usageServiceUrl + "api/1/usage/neighbour/water"
    /** Neighbour comparison of gas usage. */
    const val byZip = ApiConfig.usageServiceUrl + "api/1/usage/neighbour/gas"

    /** The export of monthly usage (CSV or Excel). */
    fun getMonthlyUrl(): String = ApiConfig.usageServiceUrl + "api/1/usage/export/monthly"

    /** The export of interval usage (CSV or Excel). */
    fun getDefaultUrl(): String = ApiConfig.usageServiceUrl + "api/1/usage/export"
}
