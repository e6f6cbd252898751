package app.billing.parse

import app.account2.GuestRole
import app.coroutines.CoroutineLauncher
import app.data.sync.SaveGuestRolesTask
import app.error2.ApiErrorHandler
import app.result2.Result2
import app.result2.SuccessResult
import coroutines2.IoDispatcher
import guestaccess.GuestUser
import listener.ResponseListener
import net.ApiClient
import org.json.JSONArray

/**
 * The guest-user request client of a view model (DashboardViewModel, GuestUserViewModel). Its
 * parser reads GET_GUEST_ROLES ([{roleId, roleName}]) into GuestRole rows and stores them, the
 * guest list (GET_GUEST_USERS_TAG) into guestaccess.GuestUser, the invite, update, revoke and resend
 * answers as their messages and the invitation's acceptance (LINK_GUEST_USER_ACCOUNT) as true.
 */
class PresenterHolder(listener: ResponseListener) : ApiClient(listener) {

    private val parser = object : ApiErrorHandler() {
        override fun parseResponse(response: String, statusCode: Int, requestType: String): Result2 =
            when (requestType) {
                "GET_GUEST_ROLES" -> parseResponse(response, statusCode, { data -> parseGuestRoles(data) }, requestType)
                "GET_GUEST_USERS_TAG" -> parseResponse(response, statusCode, { data -> parseGuestUsers(data) }, requestType)
                "INVITE_GUEST_USER", "UPDATE_GUEST_USER_TAG", "REVOKE_GUEST_USER", "RESEND_INVITATION" ->
                    parseResponse(response, statusCode, { data -> SuccessResult(data) }, requestType)
                "LINK_GUEST_USER_ACCOUNT" -> parseResponse(response, statusCode, { data -> SuccessResult(data.toBoolean()) }, requestType)
                else -> createErrorResult(response, statusCode, requestType)
            }
    }

    override fun getApiParser(): ApiErrorHandler = parser

    /** Guest-user requests: a GET with [params] in the query, under [tag]. */
    fun getRequest(url: String, tag: String, params: Map<String, Any?> = emptyMap()) = sendGet(url, tag, params)

    /** A JSON POST of [body] under [tag]; [queryParams] go in the query. */
    fun postRequest(
        url: String, tag: String, body: Map<String, Any?>, files: Map<String, Any?>? = null,
        headers: Map<String, Any?>? = null, encrypt: Boolean = false, queryParams: Map<String, Any?>? = null
    ) = sendPost(url, tag, body, queryParams ?: emptyMap(), files ?: emptyMap(), HashMap(headers ?: emptyMap()))

    fun makeRequest(url: String, tag: String, params: Map<String, Any?>) = postRequest(url, tag, params)

    /** Accepts a guest invitation for the signed-in user (LINK_GUEST_USER_ACCOUNT): persona, uuid, username, verificationKey. */
    fun linkAccount(params: HashMap<String, String>, headers: HashMap<String, String>) =
        sendPost(GuestUserEndpoints.linkGuestUserUrl, "LINK_GUEST_USER_ACCOUNT", emptyMap(), params, emptyMap(), HashMap<String, Any?>(headers))

    /** The owner's guests: {guestUsersData: [guest]} (guestaccess.GuestUser form). */
    private fun parseGuestUsers(data: String): Result2 {
        val array = org.json.JSONObject(data).optJSONArray("guestUsersData") ?: JSONArray()
        val users = ArrayList<GuestUser>()
        for (i in 0 until array.length()) array.optJSONObject(i)?.let { users.add(GuestUser(it)) }
        return SuccessResult(users)
    }

    private fun parseGuestRoles(data: String): Result2 {
        val array = JSONArray(data)
        val roles = ArrayList<GuestRole>()
        for (i in 0 until array.length()) {
            val role = array.optJSONObject(i) ?: continue
            roles.add(GuestRole().apply {
                roleId = role.optInt("roleId")
                roleName = role.optString("roleName")
            })
        }
        CoroutineLauncher.launch(IoDispatcher.io) { SaveGuestRolesTask(roles).save() }
        return SuccessResult(roles)
    }
}
