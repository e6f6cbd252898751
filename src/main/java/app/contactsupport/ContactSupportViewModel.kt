/*
 * Holds the state of the contact-support screens. Each public method builds parameters and sends
 * one tagged request through apiService, and handleResponse routes each reply by that same tag
 * into a matching F_2 field, wrapped in Resource. For most tags the reply is type-checked first,
 * and a reply of another type, or a tag with no branch, publishes nothing. Failures become
 * ApiErrorDetails carrying the code, tag and messages, except code 106, which goes to EventBus
 * instead. Some replies feed two fields, so two consumers can each observe their own copy.
 */
package app.contactsupport

import androidx.lifecycle.F_2
import app.analytics.TicketAnalytics
import app.analytics.TicketEndpoints
import app.base.BaseViewModel
import app.contactsupport.model.DraftMessageResponse
import app.contactsupport.model.NewMessageResponse
import app.contactsupport.model.UserDetail
import app.error2.ApiErrorDetails
import message.model.DataResponse as TrackRequestDetailResponse
import app.remote.ProfileRepository
import app.request.ApiEndpoints
import app.request.RequestClient
import app.result.EventBus
import app.result.Resource
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.util.AppUtils
import app.util.SessionManager
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.module.common.model.SCMState
import com.pelnelio.scm.module.message.model.Attachment
import com.pelnelio.scm.module.message.model.SavedRequestDetailResponse
import com.pelnelio.scm.module.message.model.TrackRequestResponse
import com.pelnelio.scm.module.registration.model.ValidatedAccount
import net.ApiClient
import java.io.File

class ContactSupportViewModel : BaseViewModel() {
    /**
     * Each client is built lazily on first access and receives this view model, so none exists
     * until something reads it.
     */
    val userStateService by lazy { TicketAnalytics(this) }
    val apiService by lazy { RequestClient(this) }
    val profileRepository by lazy { ProfileRepository(this) }
    val billRepository by lazy { RequestClient(this) }

    /**
     * The list fields are typed as nullable Resources of nullable items, but handleResponse only
     * ever publishes a non-null Resource built from the reply.
     */
    val topicListData = F_2<Resource<List<OptionItem?>?>?>()
    val categoryListData = F_2<Resource<List<OptionItem?>?>?>()
    val trackRequestListData = F_2<Resource<ArrayList<TrackRequestResponse?>?>?>()
    val savedRequestListData = F_2<Resource<ArrayList<TrackRequestResponse?>?>?>()

    val trackRequestDetailData = F_2<Resource<TrackRequestDetailResponse?>?>()
    val savedRequestDetailData = F_2<Resource<SavedRequestDetailResponse?>?>()
    val userStatesData = F_2<Resource<List<SCMState?>?>?>()
    val messageData = F_2<Resource<String?>?>()
    val uploadImageData = F_2<Resource<String?>?>()
    val validatedAccountData = F_2<Resource<ValidatedAccount?>?>()
    val userIdData = F_2<Resource<UserDetail?>?>()
    val deleteUserData = F_2<Resource<Boolean?>?>()
    val connectMeRequestData = F_2<Resource<NewMessageResponse>?>()
    val saveDraftData = F_2<Resource<DraftMessageResponse>?>()
    val deleteSavedRequestData = F_2<Resource<String>?>()
    val pollQuestionsData = F_2<Resource<ArrayList<PollQuestionsResponse>>?>()
    /**
     * Unlike the other fields, this one holds the bare Boolean from CHECK_SCHEDULED_PAYMENT, not a
     * Resource.
     */
    val scheduledPaymentData = F_2<Boolean?>()

    // The billing-queries form's (app.attachment.ui.ContactUsFragment2) results, each read once:
    // the new request, the uploaded attachment's reply, a failed request.
    val contactRequestResult = F_2<Resource<NewMessageResponse>>()
    val uploadResult = F_2<Resource<String>>()
    val errorResult = F_2<Resource<ApiErrorDetails>>()

    /**
     * The casts from List<*> to typed ArrayLists below are unchecked: only the outer List test
     * runs at runtime, and element types are not verified.
     */
    @Suppress("UNCHECKED_CAST")
    override fun handleResponse(tag: String?, result: Result2) {
        if(result is SuccessResult) {
            val response = result.data
            // Each branch matches one request tag, so these strings must stay identical to the
            // tags passed to makePostRequest or makeRequest, or the reply reaches no field.
            if (tag == "GET_USER_STATES") {
                if (response is List<*>)
                userStatesData.k(
                    Resource(
                        response as java.util.ArrayList<SCMState>
                    )
                )
            } else if (tag == "GET_TOPIC_LIST") {
                if (response is List<*>)
                topicListData.k(
                    Resource(
                        response as java.util.ArrayList<OptionItem>
                    )
                )
            } else if (tag == "GET_CATEGORY_LIST") {
                if (response is List<*>)
                categoryListData.k(
                    Resource(
                        response as java.util.ArrayList<OptionItem>
                    )
                )
            } else if (tag == "TRACK_REQUEST_LIST") {
                if (response is List<*>)
                trackRequestListData.k(
                    Resource(
                        response as java.util.ArrayList<TrackRequestResponse?>
                    )
                )
            } else if (tag == "SAVED_REQUEST_LIST") {
                if (response is List<*>)
                savedRequestListData.k(
                    Resource(
                        response as java.util.ArrayList<TrackRequestResponse?>
                    )
                )
            } else if (tag == "CREATE_CONNECT_ME_REQUEST") {
                // A CREATE_CONNECT_ME_REQUEST reply fills both connectMeRequestData and
                // contactRequestResult, so replies to submitContactRequest and
                // createConnectMeRequest land in the same two fields.
                if (response is NewMessageResponse)
                connectMeRequestData.k(Resource(response))
                if (response is NewMessageResponse) contactRequestResult.k(Resource(response))
            }
            else if (tag == "CREATE_CONNECT_ME_SAVE_REQUEST") {
                if (response is DraftMessageResponse)
                saveDraftData.k(Resource(response))
            } else if (tag == "DELETE_SAVED_REQUEST") {
                if (response is String)
                deleteSavedRequestData.k(Resource(response))
            } else if (tag == "TRACK_REQUEST_DETAIL") {
                if (response is TrackRequestDetailResponse)
                    trackRequestDetailData.k(Resource(response))
            } else if (tag == "SAVED_REQUEST_DETAIL") {
                if (response is SavedRequestDetailResponse)
                savedRequestDetailData.k(Resource(response))
            } else if (tag == "SET_MESSAGE") {
                // SET_MESSAGE and UPLOAD_IMAGE cast rather than test, so they expect the reply to
                // be a String.
                messageData.k(Resource(response as String))
            } else if (tag == "UPLOAD_IMAGE") {
                uploadImageData.k(Resource(response as String))
                // The upload reply is published twice. Both uploadAttachments and uploadFile use
                // this tag, so neither field tells which method sent the request.
                uploadResult.k(Resource(response))
            } else if (tag == "VALIDATE_USER_ACCOUNT") {
                if (response is ValidatedAccount)
                validatedAccountData.k(Resource(response))
            } else if (tag == "USERID_BY_USERNAME") {
                if (response is UserDetail)
                userIdData.k(Resource(response))
            } else if (tag == "DELETE_USER_DATA") {
                if (response is Boolean)
                deleteUserData.k(Resource(response))
            } else if (tag == "CHECK_SCHEDULED_PAYMENT") {
                if (response is Boolean)
                    scheduledPaymentData.k(response)
            }
        }

        else if (result is ErrorResult) {
            val code = result.code
            // Error code 106 takes its own path: it sends event 14 through EventBus and publishes
            // nothing to errorData or errorResult.
            if (code ==  106) {
                EventBus.sendEvent(14)
            } else {
                val err = result.errMessage
                val apiErr = result.message
                // The tag is kept in the error so an observer can tell which request failed; for
                // example, a failed upload carries the tag UPLOAD_IMAGE.
                val error = ApiErrorDetails(code, tag, err, apiErr)
                errorData.k(Resource(error))
                errorResult.k(Resource(error))
            }
        }
    }

    /**
     * Posts formParams unchanged. The tag matches the branch that fills connectMeRequestData and
     * contactRequestResult.
     */
    fun createConnectMeRequest(formParams: HashMap<String, Any?>) {
        apiService.makePostRequest(
            ApiEndpoints.CREATE_CONNECT_ME_REQUEST, "CREATE_CONNECT_ME_REQUEST", formParams
        )
    }

    fun loadCategoryList() {
        // Query params carry a fixed uid of 1, and the third argument carries fixed Status,
        // isTopic and type entries. The reply is routed by GET_CATEGORY_LIST to categoryListData.
        val params = HashMap<String, Any?>()
        params["uid"] = "1"
        val headerMap = HashMap<String, Any?>()
        headerMap["Status"] = true
        headerMap["isTopic"] = true
        headerMap["type"] = 2
        apiService.makeRequest(TicketEndpoints.GET_CATEGORY_LIST, "GET_CATEGORY_LIST", headerMap, queryParams = params)
    }

    /**
     * Sends one non-JSON UPLOAD_IMAGE request per attachment, in list order, and an empty list
     * sends nothing. Every reply comes back under the same tag, so a reply cannot be matched to
     * its attachment by tag.
     */
    fun uploadAttachments(messageId: String, authKey: String?, attachments: ArrayList<Attachment>) {
        for (file in attachments) {
            val apiService = this.apiService
            // The attachment's attachmentUrl is treated as a local file path; the File built from
            // it is sent under the key File, with ImagePath fixed to ConnectMe.
            val imageFile = File(AppUtils.orEmpty(file.attachmentUrl))
            val fileList: MutableMap<String, Any?> = HashMap()
            fileList["ImagePath"] = "ConnectMe"
            val fileMap: MutableMap<String, Any?> = HashMap()
            fileMap["File"] = imageFile

            val formParams: MutableMap<String, Any?> = HashMap()
            formParams["MessageId"] = messageId

            // uuid is added only for a logged-in session and is taken from the login data's
            // userId.
            if (SessionManager.isLoggedIn()) {
                val accountData = SessionManager.getLoginData()
                formParams["uuid"] = AppUtils.orEmpty(accountData?.userId)
            }

            val headerMap: MutableMap<String, Any?> = HashMap()
            // Authorization is set only when authKey has a value, and it is passed through
            // formatAuthToken rather than sent as given.
            if (AppUtils.hasValue(authKey)) {
                headerMap["Authorization"] = AppUtils.formatAuthToken(authKey)
            }

            apiService.makePostRequest(
                ApiEndpoints.UPLOAD_IMAGE,
                "UPLOAD_IMAGE",
                formParams,
                fileList,
                fileMap,
                isJson = false,
                headerMap = headerMap
            )
        }
    }

    /** The saved requests screen's failed requests. */
    val accountData get() = errorData

    /** The user's saved requests (SAVED_REQUEST_LIST: POST {uuid}). */
    fun loadSavedRequests() {
        val params = HashMap<String, Any?>()
        // This reads uuid from the login data without checking isLoggedIn, and it uses the uuid
        // field, whereas uploadAttachments checks isLoggedIn first and uses userId.
        params["uuid"] = AppUtils.orEmpty(SessionManager.getLoginData()?.uuid)
        apiService.makePostRequest(ApiEndpoints.SAVED_REQUEST_LIST, "SAVED_REQUEST_LIST", params)
    }

    /** The request client of the connect-me requests (topics, saved and tracked requests). */
    val repository: RequestClient get() = apiService

    /** The billing-queries form's request (CREATE_CONNECT_ME_REQUEST). */
    fun submitContactRequest(formParams: HashMap<String, Any?>) = createConnectMeRequest(formParams)

    /** What the billing-queries form uploads its attachment through (uploadFile). */
    val attachmentRepository: ContactSupportViewModel get() = this

    /** Uploads [file] as a connect-me attachment (UPLOAD_IMAGE); the reply reaches uploadResult. */
    fun uploadFile(file: File) {
        // Unlike uploadAttachments, this sends empty form params and passes no headerMap, so no
        // MessageId, uuid or Authorization goes with the file.
        val fileList: MutableMap<String, Any?> = HashMap()
        fileList["ImagePath"] = "ConnectMe"
        val fileMap: MutableMap<String, Any?> = HashMap()
        fileMap["File"] = file
        apiService.makePostRequest(ApiEndpoints.UPLOAD_IMAGE, "UPLOAD_IMAGE", HashMap(), fileList, fileMap, isJson = false)
    }
}
