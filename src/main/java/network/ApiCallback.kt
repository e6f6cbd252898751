package network

import E3.c0_2
import Fb.z_2
import Tb.N_2
import Tb.d_2
import Tb.g_2
import app.error.CertificateExpireException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listener.ResponseListener
import parsing.ApiParser
import rb.K_2
import rb.e_2
import rb.f_2
import app.result2.ErrorResult
import app.result2.Result2
import velvivia.ApiException
import velvivia.ApiRegistry
import velvivia.CertificatePinData
import java.io.IOException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * The two constructors store different types in the same fields. i, o and reportError expect the
 * first constructor and cancel expects the second, because each casts the fields to those types.
 */
class ApiCallback: g_2<K_2> {


    var parser: Any? = null
    var callback: Any? = null
    var tag: Any? = null
    var certificatePinData: Any? = null
    /**
     * With the first constructor this turns on pin checking. In cancel it marks that cancelling
     * has already run.
     */
    var pinned = false

    constructor(
        parser: ApiParser?, resp_cb: ResponseListener?,
        tag: String?,
         certificatePinData: CertificatePinData?,
        pinned: Boolean) {
        this.parser = parser
        this.callback = resp_cb
        this.tag = tag
        this.certificatePinData  = certificatePinData
        this.pinned = pinned
    }

    constructor(
        client: f_2,
        editor: c0_2
    ) {
        this.certificatePinData = client
        parser = editor
        callback = editor.j(1)
        tag = e_2(client, this, callback as z_2)
    }

    fun cancel() {
        // The lock makes only the first cancel proceed; later calls return here.
        synchronized(certificatePinData as f_2) {
            if (pinned) return
            pinned = true
        }
        sb.c_2.d(callback as z_2)
        // An IOException while closing is ignored, since the call is being cancelled anyway.
        try {
            (parser as c0_2).a()
        } catch (ignored: IOException) {
        }
    }

    /**
     * Maps a failed API call to an ErrorResult with an error code and delivers it
     * to the response listener together with the request tag.
     */

    fun reportError(call: d_2<*>, t: Throwable) {
        // Without a tag there is nobody to address, so nothing is delivered. Codes: 101 generic,
        // 102 connection, 103 timeout, 105 API, 106 certificate.
        val d: String = tag as String? ?:  return

        val defaultError = "Some error occurred."
        val b = parser as ApiParser?
        val r: Result2 =  when (t) {


            is ApiException->{
                val responseMessage = b?.apiErrorMessage() ?: defaultError
                ErrorResult(responseMessage, "").apply { code = 105 }
            }


            // No connection or host could not be resolved
            is ConnectException, is UnknownHostException-> {
                ErrorResult(b?.genericMessage()?: defaultError, "").apply { code = 102 }
            }

            // Request timed out
            is SocketTimeoutException->{
                val message = b?.timeoutMessage() ?: defaultError
                ErrorResult(message, "").apply { code = 103 }
            }
            is CertificateExpireException -> ErrorResult("Please update your App.", "").apply { code = 106 }
            else -> ErrorResult(b?.genericMessage() ?: defaultError, "").apply { code = 101 }
        }

        (callback as ResponseListener?)?.onResponse(d, r)
    }


    /**
     * Response handler of the call.
     * Certificate Pinning Validation - It ensures secure communication by validating the server's certificate against expected certificate pins
     * Processes the Response - Parses the response body using the ResponseParser, delivering either a success result or an error result back to the calling application
     */
    override fun i(call: d_2<K_2>, response: N_2<K_2>) {
        // Without a tag nothing is delivered and the registry is left unchanged.
        val d: String = tag as String? ?: return
        val requiresPinning = pinned
        val b = parser as ApiParser?
        val c = callback as ResponseListener?
        val certificatePinData = certificatePinData as CertificatePinData?
        val handshake = response.a.e
        // Stays true when pinning is off, pin data is missing or there is no handshake, so the
        // response is still delivered.
        var hasValidPin = true

        if (requiresPinning && certificatePinData != null && handshake != null) {
            val peerCertificates = handshake.a()
            // One certificate in the peer chain matching a configured pin is enough.
            hasValidPin = peerCertificates.any { cert ->
                val pin = com.bumptech.glide.c_2.p(cert)
               kotlin.collections.c_2.B(pin, certificatePinData.pins)
            }
            if (!hasValidPin) {
                // On a mismatch only the error is delivered; the parsed response is never sent.
                reportError(call, CertificateExpireException())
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
                c?.onResponse(d, result)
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
    override fun o(call: d_2<K_2>, t: Throwable) {
        // Delivers the error first, then drops the call from the registry.
        reportError(call, t)

        (tag as String?)?.let {
            if (ApiRegistry.calls.containsKey(it)) {
                ApiRegistry.calls.remove(it)
            }
        }
    }
}
