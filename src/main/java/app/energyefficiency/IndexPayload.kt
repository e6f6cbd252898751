package app.energyefficiency

import net.ralmero.ApiConfig

/**
 * Addresses of the efficiency (ways to save) requests.
 */
object IndexPayload {
    const val TIPS = ApiConfig.ways2SaveUrl + "api/1/programs"
    const val DETAIL = ApiConfig.ways2SaveUrl + "api/1/programs/detail"
    const val SEND_LIKE = ApiConfig.ways2SaveUrl + "api/1/programs/like"
    const val LIKED_BY_USER = ApiConfig.ways2SaveUrl + "api/1/programs/likedbyuser"
}
