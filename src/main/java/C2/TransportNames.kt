package C2

import com.google.android.datatransport.Encoding
import com.google.android.datatransport.Event
import com.google.android.datatransport.Priority
import com.google.android.datatransport.ProductData

// Google's data transport (the sessions and Crashlytics uploads) under the scrambled names its callers use.

typealias g_2 = com.google.android.datatransport.TransportFactory
typealias d_2 = Priority

/** The payload encoding named [name] ("json", "proto"). */
fun c_2(name: String): Encoding = Encoding.of(name)

/** An event carrying [payload] at [priority], with the optional product data. */
fun <T> a_2(payload: T, priority: Priority, productData: ProductData?): Event<T> = when (priority) {
    Priority.HIGHEST -> if (productData != null) Event.ofUrgent(payload, productData) else Event.ofUrgent(payload)
    Priority.VERY_LOW -> if (productData != null) Event.ofTelemetry(payload, productData) else Event.ofTelemetry(payload)
    else -> if (productData != null) Event.ofData(payload, productData) else Event.ofData(payload)
}
