/*
 * Part of the Firebase Remote Config stand-in (stubs/remoteconfig): the app instance whose
 * components the app's files look up (as FirebaseApp.get(Class)); it holds the remote config's
 * provider.
 */
package app.account3

import remoteconfig.ConfigProvider

class PlatformApp private constructor() {
    private val components: Map<Class<*>, Any> = mapOf(ConfigProvider::class.java to ConfigProvider())

    @Suppress("UNCHECKED_CAST")
    fun <T> get(type: Class<T>): T = components[type] as T

    companion object {
        private val instance = PlatformApp()

        @JvmStatic
        fun getInstance(): PlatformApp = instance
    }
}
