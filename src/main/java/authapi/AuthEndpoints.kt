package authapi

import app.factory2.ApiPins
import net.ralmero.ApiConfig

/** The session endpoints BaseActivity calls: token removal at log-out, the chat's cookie. */
object AuthEndpoints {
    /** REMOVE_AUTH_TOKEN_TAG: revokes the Bearer token of the request. */
    const val removeAuthTokenUrl = ApiConfig.userManagementServiceUrl + "api/1/users/RemoveToken"

    /** Clears the chat conversation {UniqueId} (the uniqueId cookie of the chat page). */
    const val clearCookieUrl = ApiPins.chatUrl + "api/1/Conversation/{UniqueId}/Clear"
}
