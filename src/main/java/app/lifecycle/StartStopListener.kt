package app.lifecycle

/** Told when its owner starts and stops. */
interface StartStopListener {
    fun onStart()
    fun onStop()
}
