package E3

import android.content.Context

/**
 * The in-app measurement (analytics) of this app, its state in one object: [a] the context, [A]
 * the worker check, [y] the stored state, [x] the settings, [z] the log. It only records: events
 * and sessions go to its log and preferences, nothing is sent anywhere.
 */
class o0_2(@JvmField val a: Context) {
    /** A part of the measurement that must be set up before use: [s] checks that it is. */
    class Component {
        @Volatile
        var initialized: Boolean = true

        fun s() {
            check(initialized) { "Measurement component used before it was set up" }
        }
    }

    /** Sends the measurement's pending state when a session starts (here: records it in the log). */
    inner class Service {
        fun B() {
            z.D.b(y.J.a(), "Session state sent, session")
        }
    }

    @JvmField val A = Component()
    @JvmField val E = Component()
    @JvmField val y = MeasurementPrefs(a)
    @JvmField val x = MeasurementConfig()
    @JvmField val z = MeasurementLog()
    private val service = Service()

    /** Whether measurement is on for this app. */
    @Volatile
    var enabled: Boolean = true

    fun e(): Boolean = enabled

    fun j(): Service = service

    fun zzj(): MeasurementLog = z

    companion object {
        /** Fails when a part of the measurement was not created. */
        @JvmStatic
        fun c(component: Any?) {
            if (component == null) throw IllegalStateException("Component not created")
        }

        /** Fails when a part of the measurement was not created. */
        @JvmStatic
        fun d(component: Any?) {
            if (component == null) throw IllegalStateException("Component not created")
        }
    }
}
