package passcode

/**
 * Told by PassCodeView each time its code changes; complete is true once every digit is entered.
 */
interface PassCodeChangeListener {
    fun onPassCodeChanged(passCode: String, complete: Boolean)
}
