/*
 * Backs the inbox and dashboard screens: the request methods build their bodies and post them
 * through one lazily created client bound to this view model, so the answers come back through
 * onMessageEvent keyed by the request-type string given to sendPost. The three suspend methods
 * instead build a client around a fresh ApiResponseDispatcher and suspend on its deferred, so
 * their answers never reach onMessageEvent. Each body or parameter map built here carries the
 * signed-in user's uuid, read from SessionManager at call time.
 */
package app.messages2

import androidx.lifecycle.F_2
import app.base.BaseViewModel
import app.error2.ApiErrorDetails
import app.result.Resource
import kotlinx.coroutines.CompletableDeferred
import app.dashboard.DashboardNotificationClient
import app.dashboard.MessageApiEndpoints
import model.DashboardNotifications
import message.model.MessageFilterType
import message.model.MessageReplyResponse
import message.model.NotificationPage as NotificationsData
import org.json.JSONArray
import org.json.JSONObject
import app.outage2.OutageBannerData
import app.preference.PrefConstants
import app.util.FormDataUtils
import app.outage.data.OutageBannerRepository
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.util.AppUtils
import app.util.SessionManager
import java.util.HashMap

class MessageViewModel : BaseViewModel() {

    /**
     * Created on first use and then shared by every non-suspending request method.
     */
    private val messageClient: Lazy<DashboardNotificationClient> = lazy { DashboardNotificationClient(this) }
    val messagesByUser: F_2<Resource<NotificationsData>> = F_2()
    val messageDetail: F_2<Resource<NotificationsData>> = F_2()
    val replyResult: F_2<Resource<MessageReplyResponse>> = F_2()
    val statusUpdate: F_2<Resource<Boolean>> = F_2()
    val unreadCountData: F_2<Resource<Long>> = F_2()
    val attachment: F_2<Resource<String>> = F_2()
    /**
     * Read only by fetchMessagesByUser, when that call is made.
     */
    var messageFilter = MessageFilterType.ALL_MESSAGES

    /**
     * Uses its own client rather than messageClient, so the answer completes the deferred instead
     * of going to onMessageEvent; any exception, including cancellation of the await, yields null.
     */
    suspend fun fetchDashboardNotifications(): DashboardNotifications? {
        return try {
            val deferred = CompletableDeferred<DashboardNotifications?>()
            val client = DashboardNotificationClient(ApiResponseDispatcher(deferred, 0))
            // The signed-in state picks the endpoint, while the response handling stays the same.
            if (SessionManager.isLoggedIn()) client.fetchPostLoginDashboardNotifications()
            else client.fetchDashboardNotifications()
            deferred.await()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Same one-shot pattern with kind 1, so a failed or mistyped answer also returns null.
     */
    suspend fun fetchOutageBanner(): OutageBannerData? {
        return try {
            val deferred = CompletableDeferred<OutageBannerData?>()
            OutageBannerRepository(ApiResponseDispatcher(deferred, 1)).requestOutageBanner()
            deferred.await()
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Success data is published only when the request type is listed and the data has the expected
     * type; other successes are dropped, while an error for any request type goes to errorLiveData
     * with its code, type and message.
     */
    override fun onMessageEvent(requestType: String?, result: Result2?) {
        if (result is SuccessResult) {
            when (requestType) {
                "GET_MESSAGE_BY_USER_ID" -> {
                    val page = result.data as? NotificationsData
                    if (page != null) messagesByUser.k(Resource(page))
                }
                "GET_MESSAGE_DETAIL" -> {
                    val page = result.data as? NotificationsData
                    if (page != null) messageDetail.k(Resource(page))
                }
                "GET_INBOX_ATTACHMENT" -> {
                    val attachment = result.data as? String
                    if (attachment != null) this.attachment.k(Resource(attachment))
                }
                "GET_DASHBOARD_NOTIFICATION" -> {
                    val notifications = result.data as? DashboardNotifications
                    // Writes straight to loginState, without the merging DashboardLoadLambda does.
                    if (notifications != null) SessionManager.loginState.value = notifications
                }
                "GET_UNREAD_MESSAGE_COUNT" -> {
                    val count = result.data as? Long
                    if (count != null) unreadCountData.k(Resource(count))
                }
                "UPDATE_MESSAGE_STATUS" -> {
                    val status = result.data as? Boolean
                    if (status != null) statusUpdate.k(Resource(status))
                }
                "SEND_MESSAGE_REPLY" -> {
                    val reply = result.data as? MessageReplyResponse
                    if (reply != null) replyResult.k(Resource(reply))
                }
            }
        } else if (result is ErrorResult) {
            errorLiveData.k(Resource(ApiErrorDetails(result.code, requestType, result.errMessage)))
        }
    }

    /**
     * Pairs each id with the status at the same index, so status needs at least as many entries as
     * messageIds or status[i] throws; ids ["a","b"] with statuses [1,3] give
     * [{"messageId":"a","status":1,…},{"messageId":"b","status":3,…}].
     */
    fun updateMessageStatuses(messageIds: Array<String>, status: Array<Int>) {
        val id = messageClient.value
        val params = HashMap<String, Any>()
        val body = HashMap<String, Any>()
        val list = JSONArray()
        messageIds.forEachIndexed { i, detail ->
            val json = JSONObject()
            json.put("messageId", detail)
            json.put("status", status[i])
            // Without login data, toString turns the null uuid into the text "null", unlike the
            // toSafeString calls elsewhere.
            json.put("uuid", SessionManager.getLoginData()?.uuid.toString())
            list.put(json)
        }
        body["messageList"] = list
        val headers = HashMap<String, Any?>()
        headers["uid"] = "1"
        id.sendPost(MessageApiEndpoints.updateMessageStatus, "UPDATE_MESSAGE_STATUS", body, params, headers = headers)
    }

    /** The inbox's star toggle and its move to or from the trash: new statuses for the messages. */
    fun updateStars(messageIds: Array<String>, status: Array<Int>) = updateMessageStatuses(messageIds, status)
    /**
     * Sends the same request as updateStars; only the status values decide what happens.
     */
    fun moveMessages(messageIds: Array<String>, status: Array<Int>) = updateMessageStatuses(messageIds, status)

    /**
     * All ids go in a single request, and it is tagged UPDATE_MESSAGE_STATUS, so its answer lands
     * in statusUpdate just like a status change.
     */
    fun deleteMessages(ids: Array<String>, isPermanent: Boolean) {
        val id = messageClient.value
        val params = HashMap<String, Any>()
        val body = HashMap<String, Any>()
        body["uuId"] = AppUtils.toSafeString(SessionManager.getLoginData()?.uuid)
        val list = JSONArray()
        ids.forEach { list.put(it) }
        body["messageId"] = list
        body["isPermanentDelete"] = isPermanent
        val headers = HashMap<String, Any?>()
        headers["uid"] = "1"
        id.sendPost(MessageApiEndpoints.deleteMessage, "UPDATE_MESSAGE_STATUS", body, params, headers = headers)
    }

    /**
     * Asks for one page of ten messages sorted by createddate, with page passed unchanged as
     * pageIndex; the answer is published on messagesByUser.
     */
    fun fetchMessagesByUser(
        page: Int,
        categories: IntArray,
        readCategories: IntArray,
        searchString: String,
        messageType: Int
    ) {
        val id = messageClient.value
        val filter = messageFilter
        val params = HashMap<String, Any>()
        val body = HashMap<String, Any>()
        val categoryArray = JSONArray()
        // Built but not sent with the request.
        val typeArray = JSONArray()
        categories.forEach { categoryArray.put(it) }
        // readCategories only fill typeArray.
        readCategories.forEach { typeArray.put(it) }
        body["sortColumn"] = "createddate"
        body["categoryType"] = categoryArray
        body["messageType"] = messageType
        body["pageIndex"] = page
        body["sortOrder"] = "dsc"
        body["isPageLoad"] = 0
        body["pageSize"] = 10
        body["uuId"] = AppUtils.toSafeString(SessionManager.getLoginData()?.uuid)
        body["timeOffSet"] = 0
        // The status filter comes from messageFilter as set at call time, ALL_MESSAGES by
        // default.
        body["messageStatus"] = filter.code
        val headers = HashMap<String, Any?>()
        headers["uid"] = "1"
        id.sendPost(MessageApiEndpoints.messagesByUserId, "GET_MESSAGE_BY_USER_ID", body, params, headers = headers)
    }

    /** Asks for the messages of the thread that [messageId] heads (the thread screen). */
    fun getMessageDetail(messageId: String) {
        // The answer arrives in onMessageEvent as GET_MESSAGE_DETAIL and is published on
        // messageDetail.
        val body = HashMap<String, Any?>()
        body["messageId"] = messageId
        body["uuId"] = AppUtils.toSafeString(SessionManager.getLoginData()?.uuid)
        messageClient.value.sendPost(MessageApiEndpoints.messageDetail, "GET_MESSAGE_DETAIL", body, headers = hashMapOf("uid" to "1"))
    }

    /** Sends [text] as the user's reply in the thread of [message]; the answer carries the reply's id. */
    fun sendReply(message: message.model.MessageItem, text: String) {
        val body = HashMap<String, Any?>()
        body["messageId"] = message.id
        body["uuId"] = AppUtils.toSafeString(SessionManager.getLoginData()?.uuid)
        // The message's link is sent as the account number.
        body["accountNumber"] = message.link
        body["messageBody"] = text
        messageClient.value.sendPost(MessageApiEndpoints.sendReply, "SEND_MESSAGE_REPLY", body, headers = hashMapOf("uid" to "1"))
    }

    /**
     * Removes this device's push token from the signed-in user's notifications (on log-out), and
     * returns once the server has answered.
     */
    suspend fun removePushToken() {
        // Account fields become null when there is no current account.
        val account = FormDataUtils.getCurrentAccount()
        val params = HashMap<String, Any?>()
        params["UserId"] = 0
        params["UtilityAccountNumber"] = account?.serviceAccountNumber
        params["uuid"] = AppUtils.toSafeString(SessionManager.getLoginData()?.uuid)
        params["PushToken"] = FormDataUtils.getPushToken()
        params["DeviceType"] = 2
        params["BPNumber"] = account?.customerNumber
        // Only completion matters here; the list is discarded, and a failed answer completes it
        // too.
        val done = CompletableDeferred<List<*>>()
        // Unlike the fetchers, this has no try/catch, so an exception from sendPost or the await
        // reaches the caller.
        DashboardNotificationClient(ApiResponseDispatcher(done, 2))
            .sendPost(PrefConstants.deletePushTokenUrl, "DELETE_PUSHTOKEN", params, headers = hashMapOf("PT" to "1"))
        done.await()
    }
}
