package volley

import java.util.Collections
import java.util.WeakHashMap

/** A Volley request of any response type. */
typealias Request = com.android.volley.Request<*>

private val completeListeners: MutableMap<com.android.volley.Request<*>, NetworkRequestCompleteListener> =
    Collections.synchronizedMap(WeakHashMap())

/** Who is told when this request's network reply is in (the waiting-requests manager); see [networkRequestCompleteListener]. */
fun com.android.volley.Request<*>.setNetworkRequestCompleteListener(listener: NetworkRequestCompleteListener?) {
    if (listener == null) completeListeners.remove(this) else completeListeners[this] = listener
}

val com.android.volley.Request<*>.networkRequestCompleteListener: NetworkRequestCompleteListener?
    get() = completeListeners[this]
