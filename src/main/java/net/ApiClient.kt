package net

import app.base.DispatchLambda
import app.error2.ApiErrorHandler
import app.factory2.ProviderLambda
import app.init2.BillingServiceProvider
import app.util.FormDataUtils
import app.util.SessionManager
import app.util3.BankNameParser
import com.google.gson.Gson
import com.pelnelio.scm.application.GlobalAccess
import listener.ResponseListener
import network.ApiCallback
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Call
import velvivia.ApiRegistry
import velvivia.RequestBodyBuilder

/**
 * Base for screen-level request clients: subclasses supply getApiParser, and every request funnels
 * through sendRequest, which fills the shared headers and then hands off to dispatchRequest, which
 * picks the HTTP verb and the body encoding.
 */
abstract class ApiClient {
    /**
     * Holds the ResponseListener passed to the constructor; it is typed Any, so the listener
     * getter reads it back with a safe cast.
     */
    @JvmField
    val source: Any
    /**
     * A Lazy whose value dispatchRequest casts to ApiErrorHandler, so it is first computed when
     * the first request is dispatched.
     */
    @JvmField
    val primary: Any
    /**
     * A Lazy whose value dispatchRequest casts to ResponseListener; it is read only for requests
     * sent with withListener true.
     */
    @JvmField
    val state: Any

    // Request client: primary lazily holds the response parser, state the response listener
    constructor(listener: ResponseListener) {
        this.source = listener
        // Both lazies capture this before the subclass constructor has run, which works only
        // because neither value is computed until a request is dispatched.
        this.primary = lazy(ProviderLambda(this, 1))
        this.state = lazy(ProviderLambda(this, 0))
    }

    /** The listener that receives this client's results. */
    val listener: ResponseListener?
        get() = source as? ResponseListener

    /** The parser of this client's responses. */
    abstract fun getApiParser(): ApiErrorHandler

    /**
     * Calls getApiParser on each use; nothing is cached here, unlike the lazy parser in primary.
     */
    fun createDefault(): ApiErrorHandler = getApiParser()

    /** Sends a GET of [url] under [tag]; the parsed result reaches the listener. */
    fun sendGet(url: String, tag: String?, queryParams: Map<String, Any?> = emptyMap(), headers: HashMap<String, Any?> = LinkedHashMap()) =
        sendGet(this, url, tag, queryParams, true, headers)

    /** Sends [jsonParams] as a JSON POST (multipart with [files]) to [url] under [tag]. */
    fun sendPost(
        url: String,
        tag: String?,
        jsonParams: Map<String, Any?> = emptyMap(),
        queryParams: Map<String, Any?> = emptyMap(),
        files: Map<String, Any?> = emptyMap(),
        headers: HashMap<String, Any?> = LinkedHashMap()
    ) = sendPost(this, url, tag, jsonParams, queryParams, files, true, headers)

    /**
     * The static entry points fix requestType and apiEnum for their callers and all end in
     * sendRequest on the given client.
     */
    companion object {
        /**
         * POSTs [params] to [url] under [tag] through [apiClient] (the form several screens call:
         * headers, files and query parameters may be null; the trailing Int is the decompiled
         * default-argument mask and is not needed).
         */
        @JvmStatic
        fun request(
            apiClient: ApiClient,
            url: String,
            tag: String?,
            params: Map<String, Any?>? = null,
            headers: Map<String, Any?>? = null,
            files: Map<String, Any?>? = null,
            useEncrypt: Boolean = false,
            queryParams: Map<String, Any?>? = null,
            @Suppress("UNUSED_PARAMETER") mask: Int = 0
        ) = apiClient.sendRequest(
            url, tag, params ?: emptyMap(), queryParams ?: emptyMap(), files ?: emptyMap(), useEncrypt,
            true, 2, 1, LinkedHashMap(headers ?: emptyMap()), false
        )

        // Cancels the calls last registered in ApiRegistry under each tag; tags that were never
        // registered, or requests sent with a null tag, are skipped.
        @JvmStatic
        fun cancelTags(vararg tags: String) {
            for (tag in tags) {
                // If there is no GlobalAccess instance or no network manager, the tag is skipped
                // and nothing is cancelled.
                val access = GlobalAccess.instance
                if (access != null) {
                    val networkManager = access.getNetworkManager()
                    if (networkManager != null) {
                        val tagObjects = arrayOf<String?>(tag)
                        val requestBuilder = networkManager.serviceLazy.value
                        for (tagName in tagObjects) {
                            if (tagName != null) {
                                val calls = ApiRegistry.calls
                                // ApiRegistry keeps only the most recent call per tag, so an
                                // earlier call under the same tag can no longer be reached here.
                                if (calls.containsKey(tagName)) {
                                    val call = calls[tagName]
                                    // A call is cancelled only if it has been executed and is not
                                    // already cancelled; its entry stays in the registry
                                    // afterwards.
                                    if (call != null && !call.isCanceled() && call.isExecuted()) {
                                        call.cancel()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Trims the keys and sends card security codes as strings
        @JvmStatic
        fun sanitizeParams(originalParams: Map<String, Any?>?): HashMap<String, Any?> {
            // A null map is treated as empty, so the result is then an empty HashMap.
            val sourceMap = originalParams ?: emptyMap()
            val cleanedMap = HashMap<String, Any?>()
            // Keys are trimmed first, so " cvv" and "cvv" collapse into one key, and the entry
            // iterated last wins.
            for (entry in sourceMap.entries) {
                val nextEntry = entry.key
                cleanedMap[nextEntry.trim()] = entry.value
            }
            // This loop only replaces values of keys that already exist, so it never adds or
            // removes entries while iterating.
            for (entry in cleanedMap.entries) {
                if (!entry.key.equals("cvv", ignoreCase = true) && !entry.key.equals("SecurityCode", ignoreCase = true)) {
                    cleanedMap[entry.key] = entry.value
                    continue
                }
                // The key match ignores case, so "CVV" and "securitycode" are caught as well; an
                // Int 123 becomes the String "123".
                cleanedMap[entry.key] = entry.value.toString()
            }
            return cleanedMap
        }

        // Sends a GET as requestType 1 with apiEnum 1, so it carries only query parameters and the
        // caller's headers.
        @JvmStatic
        fun sendGet(
            apiClient: ApiClient,
            url: String,
            tag: String?,
            queryParams: Map<String, Any?> = emptyMap(),
            withListener: Boolean = true,
            headers: HashMap<String, Any?> = LinkedHashMap()
        ) {
            // Always yields false; the non-null assertion requires GlobalAccess.instance to be set
            // before any GET is sent.
            val enablePinning = (if (GlobalAccess.instance != null) false else null)!!
            apiClient.sendRequest(
                url = url,
                tag = tag,
                jsonParams = emptyMap(),
                queryParams = queryParams,
                files = emptyMap(),
                useEncrypt = false,
                withListener = withListener,
                requestType = 1,
                apiEnum = 1,
                extraHeaders = headers,
                enablePinning = enablePinning
            )
        }

        // Sends as requestType 2, so the request goes through the network manager's enqueue rather
        // than an ApiCallback built in dispatchRequest.
        @JvmStatic
        fun sendPost(
            apiClient: ApiClient,
            url: String,
            tag: String?,
            jsonParams: Map<String, Any?> = emptyMap(),
            queryParams: Map<String, Any?> = emptyMap(),
            files: Map<String, Any?> = emptyMap(),
            withListener: Boolean = true,
            headers: HashMap<String, Any?> = LinkedHashMap()
        ) {
            // As in sendGet, pinning is always false and GlobalAccess.instance must already exist.
            val enablePinning = (if (GlobalAccess.instance != null) false else null)!!
            apiClient.sendRequest(
                url = url,
                tag = tag,
                jsonParams = jsonParams,
                queryParams = queryParams,
                files = files,
                useEncrypt = false,
                withListener = withListener,
                requestType = 2,
                apiEnum = 1,
                extraHeaders = headers,
                enablePinning = enablePinning
            )
        }
    }

    // requestType 1 sends only query parameters, 2 is handed to the network manager,
    // 3 and 4 send the params as a body, as multipart parts when files are present
    open fun dispatchRequest(
        url: String,
        tag: String?,
        jsonParams: Map<String, Any?>,
        queryParams: Map<String, Any?>,
        files: Map<String, Any?>,
        useEncrypt: Boolean,
        withListener: Boolean,
        requestType: Int,
        apiEnum: Int,
        extraHeaders: MutableMap<String, Any?>,
        enablePinning: Boolean
    ) {
        // Reading value here does not build anything; each branch calls .value only when it needs
        // the parser or the listener.
        val errHandler = primary as Lazy<*>
        val responseLazy = state as Lazy<*>
        // Types other than 1 to 4 fall through every branch and send nothing, and no callback is
        // ever invoked for them.
        if (requestType != 1) {
            if (requestType != 2) {
                if (requestType != 3) {
                    if (requestType == 4) {
                        val access = GlobalAccess.instance
                        // With no GlobalAccess instance or network manager, the request is dropped
                        // silently and the listener never hears about it.
                        if (access != null) {
                            val networkManager = access.getNetworkManager()
                            if (networkManager != null) {
                                // The params are passed through sanitizeParams, so keys are
                                // trimmed and card codes are strings before any body is built.
                                val params = sanitizeParams(jsonParams)
                                // A null listener means the result still passes through the error
                                // handler in ApiCallback, but no listener is notified.
                                val responseListener = if (withListener) responseLazy.value as ResponseListener else null
                                val errorHandler = errHandler.value as ApiErrorHandler
                                val requestBuilder = networkManager.serviceLazy.value
                                val callback = ApiCallback(errorHandler, responseListener, tag, networkManager.config, enablePinning)
                                // apiEnum 1 gives contentType 1 (a JSON body); any other value,
                                // such as 2, gives contentType 2 (form fields with stringified
                                // values).
                                val contentType = if (apiEnum == 1) 1 else 2
                                // When files are present, the content-type header from
                                // withContentType is not added; only the caller's non-null headers
                                // are passed.
                                val call = if (files.isEmpty()) {
                                    val headers = RequestBodyBuilder.withContentType(contentType, extraHeaders)
                                    when (contentType) {
                                        1 -> {
                                            val service = requestBuilder.getConfig()
                                            val contentJson = RequestBodyBuilder.toJsonString(params)
                                            // The JSON text is sent with a text/plain media type
                                            // rather than application/json.
                                            val cleanedJson = contentJson.toRequestBody("text/plain".toMediaType())
                                            val queryMap = RequestBodyBuilder.copyNonNull(queryParams)
                                            service.deleteJson(url, cleanedJson, emptyMap(), queryMap, headers)
                                        }
                                        2 -> {
                                            requestBuilder.getConfig().deleteForm(url, RequestBodyBuilder.stringifyValues(params), RequestBodyBuilder.copyNonNull(queryParams), headers)
                                        }
                                        else -> {
                                            requestBuilder.getConfig().deleteForm(url, RequestBodyBuilder.stringifyValues(params), RequestBodyBuilder.copyNonNull(queryParams), headers)
                                        }
                                    }
                                } else {
                                    requestBuilder.getConfig().deleteMultipart(url, RequestBodyBuilder.buildMultipartParts(files, params), RequestBodyBuilder.copyNonNull(queryParams), RequestBodyBuilder.copyNonNull(extraHeaders))
                                }
                                // The call is enqueued before it is registered, so the registry
                                // entry for the tag is replaced only after sending has begun.
                                call.enqueue(callback)
                                // Without a tag the call is not stored and cancelTags cannot reach
                                // it.
                                if (tag != null) {
                                    ApiRegistry.calls[tag] = call
                                }
                            }
                        }
                    }
                } else {
                    // The PUT branch mirrors the DELETE branch above, with the same sanitizing,
                    // encoding choice and tag registration.
                    val access = GlobalAccess.instance
                    if (access != null) {
                        val networkManager = access.getNetworkManager()
                        if (networkManager != null) {
                            val params = sanitizeParams(jsonParams)
                            val responseListener = if (withListener) responseLazy.value as ResponseListener else null
                            val errorHandler = errHandler.value as ApiErrorHandler
                            val requestBuilder = networkManager.serviceLazy.value
                            val callback = ApiCallback(errorHandler, responseListener, tag, networkManager.config, enablePinning)
                            val contentType = if (apiEnum == 1) 1 else 2
                            val requestCall = if (files.isEmpty()) {
                                val headers = RequestBodyBuilder.withContentType(contentType, extraHeaders)
                                when (contentType) {
                                    1 -> {
                                        val service = requestBuilder.getConfig()
                                        val contentJson = RequestBodyBuilder.toJsonString(params)
                                        val requestBody = contentJson.toRequestBody("text/plain".toMediaType())
                                        // Unlike deleteJson, putJson takes no extra empty map
                                        // before the query parameters.
                                        service.putJson(url, requestBody, RequestBodyBuilder.copyNonNull(queryParams), headers)
                                    }
                                    2 -> {
                                        requestBuilder.getConfig().putForm(url, RequestBodyBuilder.stringifyValues(params), RequestBodyBuilder.copyNonNull(queryParams), headers)
                                    }
                                    else -> {
                                        requestBuilder.getConfig().putForm(url, RequestBodyBuilder.stringifyValues(params), RequestBodyBuilder.copyNonNull(queryParams), headers)
                                    }
                                }
                            } else {
                                // Multipart parts are built from both files and params, so the
                                // sanitized form fields travel alongside the files.
                                requestBuilder.getConfig().putMultipart(url, RequestBodyBuilder.buildMultipartParts(files, params), RequestBodyBuilder.copyNonNull(queryParams), RequestBodyBuilder.copyNonNull(extraHeaders))
                            }
                            // Registering under the tag replaces any earlier call stored under it.
                            requestCall.enqueue(callback)
                            if (tag != null) {
                                ApiRegistry.calls[tag] = requestCall
                            }
                        }
                    }
                }
            } else {
                // Type 2 delegates to the network manager, passing apiEnum so that it can choose
                // the encoding; no call is stored in ApiRegistry here.
                val access = GlobalAccess.instance
                if (access != null) {
                    val networkManager = access.getNetworkManager()
                    if (networkManager != null) {
                        val params = sanitizeParams(jsonParams)
                        val responseListener = if (withListener) responseLazy.value as ResponseListener else null
                        // The parser lazy is forced here even when withListener is false.
                        networkManager.enqueue(url, params, files, queryParams, responseListener, tag, errHandler.value as ApiErrorHandler, apiEnum, extraHeaders, enablePinning)
                    }
                }
            }
        } else {
            // Type 1 never reads jsonParams or files and does not sanitize anything.
            val access = GlobalAccess.instance
            if (access != null) {
                val networkManager = access.getNetworkManager()
                if (networkManager != null) {
                    val responseListener = if (withListener) responseLazy.value as ResponseListener else null
                    val errorHandler = errHandler.value as ApiErrorHandler
                    val requestBuilder = networkManager.serviceLazy.value
                    val callback = ApiCallback(errorHandler, responseListener, tag, networkManager.config, enablePinning)
                    val contentType = if (apiEnum == 1) 1 else 2
                    // withContentType takes the contentType derived from apiEnum, so a GET with
                    // apiEnum 1 carries the JSON content-type header.
                    val call = requestBuilder.getConfig().getJson(url, RequestBodyBuilder.copyNonNull(queryParams), RequestBodyBuilder.withContentType(contentType, extraHeaders))
                    call.enqueue(callback)
                    if (tag != null) {
                        ApiRegistry.calls[tag] = call
                    }
                }
            }
        }
    }

    /**
     * Mutates extraHeaders in place, so a map passed in by a caller comes back holding the added
     * headers; request avoids this by copying first.
     */
    open fun sendRequest(
        url: String,
        tag: String?,
        jsonParams: Map<String, Any?>,
        queryParams: Map<String, Any?>,
        files: Map<String, Any?>,
        useEncrypt: Boolean,
        withListener: Boolean,
        requestType: Int,
        apiEnum: Int,
        extraHeaders: MutableMap<String, Any?>,
        enablePinning: Boolean
    ) {
        BankNameParser.logDebug("Request_API_TAG $tag")
        BankNameParser.logDebug("Request_API_API $url")
        BankNameParser.logDebug("Request_API_REQUEST_TYPE $requestType")
        // Only logging sits inside the try, so a failure there cannot stop the headers from being
        // set or the request from being sent.
        try {
            if (queryParams.isEmpty().not()) {
                BankNameParser.logDebug("Request_API_query params $queryParams")
            }
            if (jsonParams.isEmpty().not()) {
                // Only the keys are logged, the values may hold card data
                val jsonString = Gson().toJson(jsonParams.keys)
                BankNameParser.logDebug("Request_API_params $jsonString")
            }
        } catch (serializerException: Exception) {
            // Logging failures are ignored
        }
        val providers = BillingServiceProvider.providers
        // Authorization, uuid and ST are added only when the caller has not set them, so
        // caller-supplied values take precedence.
        if (SessionManager.isLoggedIn() && !extraHeaders.containsKey("Authorization")) {
            val authRaw = FormDataUtils.getAuthorizationHeader()
            extraHeaders["Authorization"] = authRaw
        }
        if (SessionManager.isLoggedIn() && !extraHeaders.containsKey("uuid")) {
            val sessionRaw = SessionManager.getLoginData()
            // If getLoginData returns null, toString turns the missing uuid into the text "null".
            extraHeaders["uuid"] = (sessionRaw?.uuid).toString()
        }
        // ST is set only for logged-out sessions; a logged-in session instead gets Authorization
        // and uuid.
        if (!SessionManager.isLoggedIn() && !extraHeaders.containsKey("ST")) {
            extraHeaders["ST"] = "PL"
        }
        // PlatformType, ln_code, mav and Referer are always overwritten, whatever the caller
        // supplied.
        extraHeaders["PlatformType"] = "2"
        // uid and PT are added whether or not the user is logged in, but a caller's value for them
        // is kept.
        if (!extraHeaders.containsKey("uid")) {
            val uidRaw = FormDataUtils.getUserId()
            extraHeaders["uid"] = uidRaw
        }
        if (!extraHeaders.containsKey("PT")) {
            extraHeaders["PT"] = "1"
        }
        val langCodeRaw = FormDataUtils.getLanguageCode()
        extraHeaders["ln_code"] = langCodeRaw
        extraHeaders["mav"] = FormDataUtils.getAppVersion()
        extraHeaders["Referer"] = ""
        // The assertion throws before dispatch if GlobalAccess has no instance, so no request is
        // sent without it.
        GlobalAccess.instance!!
        // The same possibly mutated extraHeaders map reaches dispatchRequest, which may copy it or
        // add the content-type header.
        dispatchRequest(url, tag, jsonParams, queryParams, files, useEncrypt, withListener, requestType, apiEnum, extraHeaders, enablePinning)
    }
}
