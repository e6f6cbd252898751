package app.network2

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.os.Handler
import android.os.Looper
import app.help.SwitchRunnable
import app.init.AppInitializer
import app.init.ConnectedNetworkState
import app.util4.StringResolver
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Watches the default network and tells its listeners (on the main thread) each time the state
 * changes: a ConnectedNetworkState while a network is up, AppInitializer.INSTANCE when none is.
 */
class ConnectivityChecker(private val connectivityManager: ConnectivityManager) {

    val listeners = CopyOnWriteArrayList<Any>()

    private val mainHandler = Handler(Looper.getMainLooper())

    @Volatile
    private var state: StringResolver = currentState()

    init {
        connectivityManager.registerDefaultNetworkCallback(object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(network: Network, capabilities: NetworkCapabilities) {
                update(ConnectedNetworkState(capabilities))
            }

            override fun onLost(network: Network) {
                update(AppInitializer.INSTANCE)
            }
        })
    }

    fun getNetworkState(): StringResolver = state

    private fun currentState(): StringResolver {
        val capabilities = connectivityManager.getNetworkCapabilities(connectivityManager.activeNetwork)
        return if (capabilities != null) ConnectedNetworkState(capabilities) else AppInitializer.INSTANCE
    }

    private fun update(newState: StringResolver) {
        if (newState == state) return
        state = newState
        mainHandler.post(SwitchRunnable(6, this, newState))
    }
}
