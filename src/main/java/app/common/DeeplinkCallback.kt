package app.common

/** Told when a deep link's screen may open (the deep-link activity hands on to the login first). */
interface DeeplinkCallback {
    fun launchDeeplinkTarget()
}
