package E3

/**
 * The measurement's settings (flags with their defaults): [q0] whether a new session also sends
 * the pending consent state; [T] how long a stored referrer stays valid.
 */
object v_2 {
    /** A setting and its default value. */
    class Flag<T>(val name: String, val defaultValue: T)

    @JvmField val q0 = Flag("measurement.session_start_sends_consent", true)
    @JvmField val T = Flag("measurement.referrer_lifetime_ms", 90L * 24 * 60 * 60 * 1000)
}
