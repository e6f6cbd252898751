package androidx.lifecycle

/** Lifecycle event helpers under their short name (DispatcherStateObserver). */
object l_2 {
    /** The event that moves an owner down out of [state] (Lifecycle.Event.downFrom), or null for none. */
    @JvmStatic
    fun a(state: Lifecycle.State): Lifecycle.Event? = Lifecycle.Event.downFrom(state)
}
