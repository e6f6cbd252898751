/*
 * Builds and sends the two dashboard notification requests, each tagged with a request-type
 * string. Both read the current account, login data and language code from shared state. Responses
 * are parsed by a UsageChartHost that is created on the first parser lookup.
 */
package app.dashboard

import app.analytics.TrackingConfig
import listener.ResponseListener
import app.error2.ApiErrorHandler
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.SessionManager
import net.ApiClient

/**
 * Requests the dashboard's notifications: the guest notice (GET) or, once signed in, those of the
 * selected account (POST); UsageChartHost parses both.
 */
class DashboardNotificationClient(callback: ResponseListener) : ApiClient(callback) {

    /**
     * ClientFactory is the initializer, so one UsageChartHost is created on the first getApiParser
     * call and reused after that.
     */
    private val lazyResponse = lazy(ClientFactory)

    override fun getApiParser(): ApiErrorHandler = lazyResponse.value

    fun fetchDashboardNotifications() {
        val map = HashMap<String, String>()
        // Sent as the GET's headers; uid is fixed to "1".
        val httpTemplate = hashMapOf<String, Any?>("uid" to "1")
        val account = FormDataUtils.getCurrentAccount()
        map["AccountNumber"] = AppUtils.safeString(account?.serviceAccountNumber)
        val session = SessionManager.getLoginData()
        map["userID"] = AppUtils.safeString(session?.userId)
        var str = FormDataUtils.getLanguageCode()
        // The language code goes in the path, e.g. "en" gives endpoint + "/en".
        sendGet(MessageApiEndpoints.endpoint + "/" + str, "GET_DASHBOARD_NOTIFICATION", headers = httpTemplate)
    }

    fun fetchPostLoginDashboardNotifications() {
        // LinkedHashMap keeps the fields in insertion order: accountNumber, uuid, languageCode,
        // type.
        val map: MutableMap<String, String?> = LinkedHashMap()
        val account = FormDataUtils.getCurrentAccount()
        map["accountNumber"] = AppUtils.safeString(account?.serviceAccountNumber)
        val session = SessionManager.getLoginData()
        map["uuid"] = AppUtils.safeString(session?.userId)
        map["languageCode"] = FormDataUtils.getLanguageCode()
        map["type"] = ""
        sendPost(TrackingConfig.postLoginDashboard, "GET_POST_LOGIN_DASHBOARD_NOTIFICATION", map)
    }
}
