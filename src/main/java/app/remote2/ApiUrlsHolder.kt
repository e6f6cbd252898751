package app.remote2

import net.ralmero.ApiConfig

/**
 * Addresses of the usage service requests (usage, projections, comparisons, weather, rates) and
 * of the Green Button download.
 */
object ApiUrlsHolder {
    const val electric = ApiConfig.usageServiceUrl + "api/1/usage/electric"
    const val water = ApiConfig.usageServiceUrl + "api/1/usage/water"
    const val waterMonthly = ApiConfig.usageServiceUrl + "api/1/usage/water/monthly"
    const val gas = ApiConfig.usageServiceUrl + "api/1/usage/gas"
    const val generation = ApiConfig.usageServiceUrl + "api/1/usage/generation"
    const val netUsage = ApiConfig.usageServiceUrl + "api/1/usage/netusage"
    const val demandElectric = ApiConfig.usageServiceUrl + "api/1/usage/demand/electric"
    const val demandWater = ApiConfig.usageServiceUrl + "api/1/usage/demand/water"
    const val usage = ApiConfig.usageServiceUrl + "api/1/usage/chart"
    const val projectedElectric = ApiConfig.usageServiceUrl + "api/1/usage/projected/electric"
    const val projectedWater = ApiConfig.usageServiceUrl + "api/1/usage/projected/water"
    const val projectedGas = ApiConfig.usageServiceUrl + "api/1/usage/projected/gas"
    const val projectedGeneration = ApiConfig.usageServiceUrl + "api/1/usage/projected/generation"
    const val compare = ApiConfig.usageServiceUrl + "api/1/usage/compare"
    const val compareElectric = ApiConfig.usageServiceUrl + "api/1/usage/compare/electric"
    const val compareWater = ApiConfig.usageServiceUrl + "api/1/usage/compare/water"
    const val compareGas = ApiConfig.usageServiceUrl + "api/1/usage/compare/gas"
    const val weather = ApiConfig.usageServiceUrl + "api/1/usage/weather"
    const val usageRates = ApiConfig.usageServiceUrl + "api/1/usage/rates"
    const val greenButton = ApiConfig.greenButtonApiUrl + "api/1/greenbutton/download"
    const val greenButtonCount = ApiConfig.greenButtonApiUrl + "api/1/greenbutton/count"
    const val greenButtonMail = ApiConfig.greenButtonApiUrl + "api/1/greenbutton/mail"
}
