package network

import android.content.Context
import app.error2.ApiErrorHandler
import listener.ResponseListener
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import velvivia.ApiRegistry
import velvivia.CertificatePinData
import velvivia.RequestBodyBuilder

class  HttpClientFactory(
    val context: Context,
    val config: CertificatePinData?
) {
    //Initialize the retroUtil instance here
    val serviceLazy: Lazy<RequestBodyBuilder> = lazy {
       // Built on the first enqueue and reused for later calls on this factory.
       RequestBodyBuilder(context, config)
    }

    /**
     * enqueue() is an asynchronous HTTP request handler in Kotlin that:
     *
     * 1. Takes request parameters (URL, params, files, headers, etc.)
     * 2. Selects the service call based on the request method and whether files are attached
     * 3. Converts parameters to the proper format (string values or JSON)
     * 4. Sets up headers, query parameters, and request body
     * 5. Creates an 'ApiCallback()' to handle the response
     * 6. Executes the call asynchronously (non-blocking)
     * 7. Optionally tracks the call in ApiRegistry.calls if a request_id is provided
     */
    fun enqueue(
        apiUrl: String,
        params: HashMap<String, Any?>?,
        files: Map<String, Any?>,
        queryParams: Map<String, Any?>,
        httpCallback: ResponseListener?,
        request_id: String?,
        apiParser: ApiErrorHandler,
        method: Int,
        headers: Map<String, Any?>,
        isCacheBypassed: Boolean
    ) {
        val retroUtil: RequestBodyBuilder = serviceLazy.value
        // isCacheBypassed goes into ApiCallback's pinned parameter, so it decides whether
        // certificate pins are checked on the response.
        val callback = ApiCallback(
            apiParser,
            httpCallback,
            request_id,
            config,
            isCacheBypassed
        )

        var call: Call<ResponseBody>
        val headerValues = RequestBodyBuilder.copyNonNull(headers)
        val body = params ?: HashMap()
        // Only method 1 posts JSON. Any other value, e.g. 0 or 3, becomes 2 and uses putForm, so
        // the else branch below is never taken.
        val requestMethod = if (method == 1) {
            1
        } else {
            2
        }
        // Without files the body comes from params alone. With files, both files and params go
        // into the multipart parts.
        if(files.isEmpty()) {
            when (requestMethod) {
                1 -> {
                    // params are sent as one JSON string built by toJsonString.
                    call = retroUtil.getConfig().postJson(
                        apiUrl,
                        RequestBodyBuilder.toJsonString(body).toRequestBody("text/plain".toMediaType()),
                        RequestBodyBuilder.copyNonNull(queryParams),
                        headerValues
                    )
                }
                2 -> {
                    // Values are sent as form fields after being stringified.
                    call = retroUtil.getConfig().putForm(
                        apiUrl,
                        RequestBodyBuilder.stringifyValues(body),
                        RequestBodyBuilder.copyNonNull(queryParams),
                        headerValues
                    )
                }
                else -> {
                    call = retroUtil.getConfig().putForm(
                        apiUrl,
                        RequestBodyBuilder.stringifyValues(body),
                        RequestBodyBuilder.copyNonNull(queryParams),
                        headerValues
                    )
                }
            }
        }else{
            // Multipart request when files are attached
             call = retroUtil.getConfig().putMultipart(
                 apiUrl,
                 RequestBodyBuilder.buildMultipartParts(files, body),
                 RequestBodyBuilder.copyNonNull(queryParams),
                 headerValues
             )
        }
        call.enqueue(callback)
        // request_id is also the callback's tag. Without it, ApiCallback returns before notifying,
        // so httpCallback is never called. Reusing an id replaces the earlier registry entry.
        request_id?.let {
            ApiRegistry.calls[request_id] = call
        }
    }
}
