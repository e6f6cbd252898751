package E3

import android.os.Bundle

/**
 * The session tracker of the measurement: [p] its stored state, [t] the event recorder, [b] the
 * measurement it belongs to.
 */
class q1_2(@JvmField val b: Any) {
    /** Records user properties ([A]) and events ([z]) in the measurement's log and state. */
    inner class Recorder {
        /** Sets user property [name] to [value] at [timestamp]. */
        fun A(timestamp: Long, value: Long, origin: String, name: String) {
            scion().y.J.b(value)
            scion().z.E.e("Setting user property", name, value, "$origin@$timestamp")
        }

        /** Records event [name] with [params] at [timestamp]. */
        fun z(timestamp: Long, params: Bundle, origin: String, name: String) {
            scion().z.E.e("Logging event", name, params, "$origin@$timestamp")
        }
    }

    private val recorder = Recorder()

    private fun scion(): o0_2 = b as o0_2

    /** Checks that the measurement is set up. */
    fun s() = scion().A.s()

    /** Checks that the measurement's worker is set up. */
    fun z() = scion().E.s()

    fun p(): MeasurementPrefs = scion().y

    fun t(): Recorder = recorder

    fun zzj(): MeasurementLog = scion().z
}
