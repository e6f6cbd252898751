package usagerepository

import net.ralmero.ApiConfig

/**
 * Address of the monthly load-factor request of solar accounts.
 */
object UsageApi {
    const val monthlyLoadFactorUrl = ApiConfig.usageServiceUrl + "api/1/usage/loadfactor/monthly"
}
