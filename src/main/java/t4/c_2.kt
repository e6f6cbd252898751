package t4

/** Delivers an event to a registered listener ([g] is called with the listener). */
interface c_2 {
    fun g(listener: Any?)
}
