/*
 * Part of the Firebase Remote Config stand-in (stubs/remoteconfig): the background task that
 * applies settings to a remote config.
 */
package configtask

import remoteconfig.ConfigSettings
import remoteconfig.RemoteConfig
import java.util.concurrent.Callable

/** Kind 1: sets [settings] on [config]. */
class ConfigTask(private val kind: Int, private val config: RemoteConfig, private val settings: ConfigSettings) : Callable<Void?> {
    override fun call(): Void? {
        config.settings = settings
        return null
    }
}
