package passcode

/**
 * Told by PassCodeView when the last digit of the code is entered.
 */
interface PassCodeEnteredListener {
    fun onPassCodeEntered(passCode: String?)
}
