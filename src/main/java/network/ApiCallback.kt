package network

import app.error.CertificateExpireException
import app.error2.ApiErrorHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.ResponseListener
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.result2.ErrorResult
import app.result2.Result2
import velvivia.ApiException
import velvivia.ApiRegistry
import velvivia.CertificatePinData
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * Receives the response of one tagged call, checks the certificate pins when asked to, parses the
 * body with the request's parser and hands the result to the listener on the main thread.
 */
class ApiCallback(
    val parser: ApiErrorHandler?,
    val callback: ResponseListener?,
    val tag: String?,
    val certificatePinData: CertificatePinData?,
    /** Turns on the certificate pin check of the response. */
    val pinned: Boolean
) : Callback<ResponseBody> {

    /**
     * Maps a failed API call to an ErrorResult with an error code and delivers it
     * to the response listener together with the request tag.
     */

    fun reportError(call: Call<*>, t: Throwable) {
        // Without a tag there is nobody to address, so nothing is delivered. Codes: 101 generic,
        // 102 connection, 103 timeout, 105 API, 106 certificate.
        val d: String = tag ?:  return

        val defaultError = "Some error occurred."
        val b = parser
        val r: Result2 =  when (t) {


            is ApiException->{
                val responseMessage = b?.portalMessage ?: defaultError
                ErrorResult(responseMessage, "").apply { code = 105 }
            }


            // No connection or host could not be resolved
            is ConnectException, is UnknownHostException-> {
                ErrorResult(b?.networkErrorMessage ?: defaultError, "").apply { code = 102 }
            }

            // Request timed out
            is SocketTimeoutException->{
                val message = b?.timeoutMessage ?: defaultError
                ErrorResult(message, "").apply { code = 103 }
            }
            is CertificateExpireException -> ErrorResult("Please update your App.", "").apply { code = 106 }
            else -> ErrorResult(b?.portalMessage ?: defaultError, "").apply { code = 101 }
        }

        callback?.onMessageEvent(d, r)
    }


    /**
     * Response handler of the call.
     * Certificate Pinning Validation - It ensures secure communication by validating the server's certificate against expected certificate pins
     * Processes the Response - Parses the response body using the ResponseParser, delivering either a success result or an error result back to the calling application
     */
    override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
        // Without a tag nothing is delivered and the registry is left unchanged.
        val d: String = tag ?: return
        val requiresPinning = pinned
        val b = parser
        val c = callback
        val certificatePinData = certificatePinData
        val handshake = response.raw().handshake
        // Stays true when pinning is off, pin data is missing or there is no handshake, so the
        // response is still delivered.
        var hasValidPin = true

        if (requiresPinning && certificatePinData != null && handshake != null) {
            val peerCertificates = handshake.peerCertificates
            // One certificate in the peer chain matching a configured pin is enough.
            hasValidPin = peerCertificates.any { cert ->
                val pin = okhttp3.CertificatePinner.pin(cert)
                pin in certificatePinData.pins
            }
            if (!hasValidPin) {
                // On a mismatch only the error is delivered; the parsed response is never sent.
                reportError(call, CertificateExpireException())
                response.body()?.close()
                response.errorBody()?.close()
            }
        }


       fun parseResponse(tag:String): Result2?{
            return  ResponseParser(tag , response, b).parse()
        }

        if (hasValidPin) {
            // Parsing runs on the IO dispatcher and the listener is called on Main. Each response
            // gets its own scope, which is cancelled after delivery.
            val scope = CoroutineScope(Dispatchers.Main)
            scope.launch {
                val result = withContext(Dispatchers.IO) {
                    parseResponse(d)
                }
                c?.onMessageEvent(d, result)
                scope.cancel()
            }
        }


        // Remove the finished call from the registry
        d.let {
            // The entry is removed whether or not the pin check passed.
            if (ApiRegistry.calls.containsKey(it)) {
                ApiRegistry.calls.remove(it)
            }
        }
    }


/** Called when the request fails; reports the error and removes the call from the registry. */
    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        // Delivers the error first, then drops the call from the registry.
        reportError(call, t)

        tag?.let {
            if (ApiRegistry.calls.containsKey(it)) {
                ApiRegistry.calls.remove(it)
            }
        }
    }
}
