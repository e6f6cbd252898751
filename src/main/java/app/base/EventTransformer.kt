package app.base

import com.google.android.datatransport.Transformer
import com.google.gson.Gson

/** Encodes an event for the data transport as JSON bytes (kind 16: the sessions events of [owner]'s logger). */
class EventTransformer(@Suppress("unused") private val owner: Any?, @Suppress("unused") private val kind: Int) : Transformer<Any?, ByteArray> {
    override fun apply(input: Any?): ByteArray = Gson().toJson(input).toByteArray(Charsets.UTF_8)
}
