package app.analytics

import net.ralmero.ApiConfig

/**
 * Addresses of the user and notification services that the account and dashboard requests use.
 */
object TrackingConfig {
    const val serverUrl = "https://api-prod.example/"
    const val portalUrl = ApiConfig.portalUrl
    const val baseUrl = ApiConfig.userManagementServiceUrl

    /** The user's service accounts; {userId} and {status} are filled in by the caller. */
    const val authUrl = ApiConfig.userManagementServiceUrl + "api/1/users/{userId}/accounts{status}"
    const val tokenHeader = "Authorization"

    /** Dashboard notifications of a signed-in user. */
    const val postLoginDashboard = ApiConfig.notificationInboxServiceUrl + "api/1/notification/dashboard/postlogin"
}
