package app.request

import net.ApiClient
import net.ralmero.ApiConfig

/**
 * The connect-me service's request paths (saved request detail, image upload) and the call the
 * request clients send them with.
 */
object RequestEndpoints {
    const val baseUrl = ApiConfig.connectMeServiceUrl + "api/1/ConnectMe/"

    /** SAVED_REQUEST_DETAIL: POST {uuid, ticketNumber, token}. */
    const val savedRequestDetailUrl = baseUrl + "SavedRequestDetail"

    /** UPLOAD_IMAGE: multipart POST of the file with its ImagePath (and MessageId) fields. */
    const val uploadImageUrl = baseUrl + "UploadImage"

    /** POSTs [params] and [formData] (as multipart parts when [files] are given) to [url] under [tag]. */
    fun ApiClient.executeRequest(
        url: String,
        tag: String,
        params: Map<String, Any?> = emptyMap(),
        formData: Map<String, Any?> = emptyMap(),
        files: Map<String, Any?> = emptyMap()
    ) = sendPost(url, tag, params + formData, files = files)
}

/** The connect-me request paths of the contact screens and their request tags. */
object ApiEndpoints {
    /** CREATE_CONNECT_ME_REQUEST: POST the request form. */
    const val CREATE_CONNECT_ME_REQUEST = RequestEndpoints.baseUrl + "Create"

    /** CREATE_CONNECT_ME_SAVE_REQUEST: POST the form as a saved (draft) request. */
    const val connectMe = RequestEndpoints.baseUrl + "Save"

    /** UPLOAD_IMAGE: an attachment of a request. */
    const val UPLOAD_IMAGE = RequestEndpoints.uploadImageUrl

    /** GET_TOPIC_LIST: GET the topics of the request form. */
    const val TOPIC_LIST = RequestEndpoints.baseUrl + "Topics"

    /** TRACK_REQUEST_LIST / SAVED_REQUEST_LIST: POST {uuid}. */
    const val TRACK_REQUEST_LIST = RequestEndpoints.baseUrl + "Requests"
    const val SAVED_REQUEST_LIST = RequestEndpoints.baseUrl + "SavedRequests"

    /** TRACK_REQUEST_DETAIL: POST {uuid, ticketNumber} or {token}. */
    const val TRACK_REQUEST_DETAIL = RequestEndpoints.baseUrl + "RequestDetail"

    /** DELETE_SAVED_REQUEST: POST {uuid, ticketNumber}. */
    const val DELETE_SAVED_REQUEST = RequestEndpoints.baseUrl + "DeleteSavedRequest"
}
