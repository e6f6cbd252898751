package app.billing.parse

import app.account2.GuestRole
import app.coroutines.CoroutineLauncher
import app.data.sync.SaveGuestRolesTask
import app.error2.ApiErrorHandler
import app.result2.Result2
import app.result2.SuccessResult
import coroutines2.IoDispatcher
import listener.ResponseListener
import net.ApiClient
import org.json.JSONArray

/**
 * The guest-user request client of a view model (DashboardViewModel, GuestUserViewModel). Its
 * parser reads GET_GUEST_ROLES ([{roleId, roleName}]) into GuestRole rows and stores them.
 */
class PresenterHolder(listener: ResponseListener) : ApiClient(listener) {

    private val parser = object : ApiErrorHandler() {
        override fun parseResponse(response: String, statusCode: Int, requestType: String): Result2 =
            when (requestType) {
                "GET_GUEST_ROLES" -> parseResponse(response, statusCode, { data -> parseGuestRoles(data) }, requestType)
                else -> createErrorResult(response, statusCode, requestType)
            }
    }

    override fun getApiParser(): ApiErrorHandler = parser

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
