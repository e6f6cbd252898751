package app.init

import app.util4.StringResolver

/**
 * Told by the connectivity checker each time the network state changes.
 */
interface InitListener {
    fun onStateChanged(state: StringResolver)
}
