package app.request

import app.base.BaseViewModel
import app.error2.ApiErrorHandler
import app.util.SessionManager
import app.util.orEmptyString
import net.ApiClient
import java.io.File

/**
 * API client for the Request module: fetches saved request details and
 * uploads attachments.
 */
class RequestClient(callback: BaseViewModel) : ApiClient(callback) {

    /**
     * Either argument may be null; a null value leaves its key out of the request map instead of
     * sending a null entry.
     */
    fun fetchSavedRequestDetail(ticketNumber: String?, token: String?) {
        val map = HashMap<String, Any?>()
        // uuid is added only for a logged-in session, and is the empty string when the session has
        // no uuid.
        if (SessionManager.isLoggedIn()) {
            val userSession = SessionManager.getLoginData()
            map["uuid"] =
                userSession?.uuid.orEmptyString()
        }
        ticketNumber?.let {
            map["ticketNumber"] = it
        }
        token?.let {
            map["token"] = it
        }
        // The request key must match the "SAVED_REQUEST_DETAIL" branch in RequestParser, which
        // checks the body status as well as the HTTP code.
        RequestEndpoints.run { executeRequest(savedRequestDetailUrl, "SAVED_REQUEST_DETAIL", params = map) }
    }

    /** A saved request's detail by its ticket number (or a guest's token): SAVED_REQUEST_DETAIL. */
    fun fetchTicketDetail(ticketNumber: String?, token: String?) = fetchSavedRequestDetail(ticketNumber, token)

    fun uploadImage(file: File?) {
        // Every upload is tagged with the fixed form field ImagePath = "ConnectMe".
        val formData = hashMapOf("ImagePath" to "ConnectMe")

        val files = HashMap<String, File?>()
        // A null file is still put under the "file" key.
        files["file"] = file
        RequestEndpoints.run { executeRequest(uploadImageUrl, "UPLOAD_IMAGE", formData = formData, files = files) }
    }

    /**
     * The parser is built on first use and then reused for every response from this client.
     */
    override fun getApiParser() : ApiErrorHandler = RequestParser()

    /**
     * POSTs [params] and [extraParams] to [url] under [tag]: as JSON, or multipart with [files]
     * ([isJson] false: the uploads); [headerMap] adds headers (e.g. the upload's Authorization).
     */
    fun makePostRequest(
        url: String,
        tag: String,
        params: Map<String, Any?>,
        extraParams: Map<String, Any?> = emptyMap(),
        files: Map<String, Any?> = emptyMap(),
        isJson: Boolean = true,
        headerMap: Map<String, Any?> = emptyMap()
    ) = sendPost(url, tag, params + extraParams, files = files, headers = HashMap(headerMap))

    /** GETs [url] under [tag] with [headers] and [queryParams]. */
    fun makeRequest(url: String, tag: String, headers: Map<String, Any?>, queryParams: Map<String, Any?> = emptyMap()) =
        sendGet(url, tag, queryParams, HashMap(headers))
}
