/*
 * Part of the Firebase Remote Config stand-in (stubs/remoteconfig): the warning a read of a key
 * with no value gives.
 */
package app.remoteconfig

import android.util.Log

object ConfigValueHandler {
    @JvmStatic
    fun logMissingValue(key: String, type: String) {
        Log.w("FirebaseRemoteConfig", "No value of type '$type' exists for parameter key '$key'.")
    }
}
