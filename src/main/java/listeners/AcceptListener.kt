package listeners

/**
 * Told that the user accepted an offer (enabling fingerprint sign-in).
 */
interface AcceptListener {
    fun onAccept()
}
