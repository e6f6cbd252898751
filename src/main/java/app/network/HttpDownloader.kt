package app.network

import android.net.Uri

/** Downloads one address with the given headers (NetworkRequestHandler): the status, the body and the reply's correlation id. */
interface HttpDownloader {
    fun setRequestHeaders(headers: HashMap<String, String>)

    fun setUri(uri: Uri?)

    /** Runs the download; the HTTP status, or -1 when it failed. */
    fun downloadToBuffer(bs: ByteArray): Int

    fun getCorrelationId(): String?

    fun getBytes(): ByteArray?
}
