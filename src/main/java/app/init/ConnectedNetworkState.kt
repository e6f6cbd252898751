/*
 * Wraps a NetworkCapabilities snapshot for a connected network. Equality and hashing depend only
 * on those capabilities.
 */
package app.init

import android.net.NetworkCapabilities

import app.util4.StringResolver

class ConnectedNetworkState(val capabilities: NetworkCapabilities) : StringResolver() {
    /**
     * Computed once at construction, so later changes to the network are not reflected.
     */
    val hasInternet: Boolean = capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)

    /**
     * A network counts as validated here whenever it has the internet capability.
     */
    override val isValidated: Boolean
        get() = hasInternet

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is ConnectedNetworkState) return false

        if (capabilities != other.capabilities) return false

        return true
    }

    override fun hashCode(): Int {
        return capabilities.hashCode()
    }

    override fun toString(): String {
        return "Connected(capabilities=$capabilities)"
    }
}
