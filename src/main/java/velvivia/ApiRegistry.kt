package velvivia

import retrofit2.Call
import java.util.concurrent.ConcurrentHashMap

/**
 * The calls in flight, by request tag, so that a tag can be cancelled.
 */
object ApiRegistry {
    val calls = ConcurrentHashMap<String, Call<*>>()
}
