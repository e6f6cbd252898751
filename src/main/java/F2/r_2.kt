package F2

import com.google.android.datatransport.Encoding
import com.google.android.datatransport.Event
import com.google.android.datatransport.Transformer
import com.google.android.datatransport.Transport
import com.google.android.datatransport.TransportFactory
import com.google.android.datatransport.TransportScheduleCallback

/** The data transport's factory of named transports. */
typealias r_2 = TransportFactory

/** The transport [name] that sends events encoded as [encoding] through [transformer]. */
fun TransportFactory.a(name: String, encoding: Encoding, transformer: Transformer<Any?, ByteArray>): Transport<Any?> =
    getTransport(name, Any::class.java as Class<Any?>, encoding, transformer)

/** Schedules [event] for upload; [callback] hears whether it was stored. */
fun <T> Transport<T>.a(event: Event<T>, callback: TransportScheduleCallback) = schedule(event, callback)
