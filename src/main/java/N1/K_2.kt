package N1

import java.net.HttpURLConnection

/** Reads the body of an HTTP response (Braintree's response parser): [c] gives the text or throws the response's error. */
fun interface K_2 {
    @Throws(Exception::class)
    fun c(responseCode: Int, connection: HttpURLConnection?): String
}
