package tasks

/** A request whose result a background task fetches (SwitchRunnable kind 8). */
fun interface InterestListener {
    fun fetch(): Any?
}
