package app.dashboard

import app.analytics.TrackingConfig
import app.callback.ResponseListener
import app.error2.ApiErrorHandler
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import net.ApiClient

class DashboardNotificationClient(callback: ResponseListener) : ApiClient(callback) {

    /**
     * Built on first access of response, not when the client is constructed.
     */
    private val lazyResponse = lazy(ClientFactory)

    override val response: ApiErrorHandler
        get() = lazyResponse.value

    /**
     * The account number and userID go only into map, which is never sent; the request carries
     * only the uid header template.
     */
    fun fetchDashboardNotifications() {
        beginRequest("GET_DASHBOARD_NOTIFICATION")
        val map = HashMap<String, String>()
        val httpTemplate = hashMapOf("uid" to "1")
        val account = FormDataUtils.getCurrentAccount()
        map["AccountNumber"] = AppUtils.safeString(account?.serviceAccountNumber)
        val session = SessionManager.getLoginData()
        map["userID"] = AppUtils.safeString(session?.userId)
        var str = FormDataUtils.getLanguageCode()
        // The language code is appended as the last path segment of the endpoint.
        sendRequest(this, MessageApiEndpoints.endpoint + "/" + str, "GET_DASHBOARD_NOTIFICATION", null, httpTemplate, 188)
    }

    fun fetchPostLoginDashboardNotifications() {
        beginRequest("GET_POST_LOGIN_DASHBOARD_NOTIFICATION")
        // LinkedHashMap keeps form fields in insertion order.
        val map: MutableMap<String, String?> = LinkedHashMap()
        val account = FormDataUtils.getCurrentAccount()
        map["accountNumber"] = AppUtils.safeString(account?.serviceAccountNumber)
        val session = SessionManager.getLoginData()
        map["uuid"] = AppUtils.safeString(session?.userId)
        map["languageCode"] = FormDataUtils.getLanguageCode()
        // type is always sent as an empty string.
        map["type"] = ""
        sendExtendedRequest(this, TrackingConfig.postLoginDashboard, "GET_POST_LOGIN_DASHBOARD_NOTIFICATION", map, null, null, false, null, 1016)
    }
}
