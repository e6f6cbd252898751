package E3

import android.os.Bundle

/** The measurement's event recorder: [b] the measurement; [M] records an event in its log. */
class I0_2(@JvmField val b: Any) {
    fun M(origin: String, name: String, params: Bundle?, external: Boolean, fromApp: Boolean, timestamp: Long) {
        (b as o0_2).z.E.e("Logging event", name, params, "$origin@$timestamp${if (external) " (external)" else ""}${if (fromApp) " (app)" else ""}")
    }
}
