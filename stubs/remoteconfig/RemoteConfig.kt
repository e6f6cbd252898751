/*
 * Stand-in for Firebase Remote Config (firebase-config is not served here), under the names the
 * app's files use (remoteconfig.RemoteConfig for FirebaseRemoteConfig). It fetches nothing: it
 * answers from the defaults and the values set in it.
 */
package remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * The app's remote config: [setDefaults] gives the in-app defaults, [setValues] the values the
 * next [fetch] brings, [activate] makes the fetched values the active ones. Reads take the active
 * value, else the default.
 */
class RemoteConfig {
    val executor: Executor = Executors.newSingleThreadExecutor()

    var settings = ConfigSettings()

    /** The active and default values, as app.base.ActionLambda reads them. */
    val parameterHandler = ConfigValues()

    private var staged: JSONObject? = null
    private var fetched: JSONObject? = null

    fun setDefaults(values: Map<String, Any?>) {
        parameterHandler.defaultsCache.container = ConfigContainer(JSONObject(values))
    }

    /** The values the server would hand out on the next fetch. */
    fun setValues(values: Map<String, Any?>) {
        staged = JSONObject(values)
    }

    fun fetch(minimumFetchIntervalSeconds: Long): Task<Any?> {
        staged?.let { fetched = it }
        return Tasks.forResult(null)
    }

    /** Makes the fetched values active; true when that changed them. */
    fun activate(): Task<Boolean> {
        val values = fetched ?: return Tasks.forResult(false)
        fetched = null
        val changed = parameterHandler.activeCache.container?.configs?.toString() != values.toString()
        parameterHandler.activeCache.container = ConfigContainer(values)
        return Tasks.forResult(changed)
    }

    fun getString(key: String): String = value(key)?.toString() ?: ""

    fun getBoolean(key: String): Boolean = when (val v = value(key)) {
        is Boolean -> v
        null -> false
        else -> v.toString().equals("true", ignoreCase = true) || v.toString() == "1"
    }

    fun getLong(key: String): Long = when (val v = value(key)) {
        is Number -> v.toLong()
        null -> 0L
        else -> v.toString().toLongOrNull() ?: 0L
    }

    private fun value(key: String): Any? =
        parameterHandler.activeCache.container?.configs?.opt(key)
            ?: parameterHandler.defaultsCache.container?.configs?.opt(key)

    companion object {
        /** The app's one remote config (the one its ConfigProvider hands out). */
        @JvmStatic
        fun getInstance(): RemoteConfig = app.account3.PlatformApp.getInstance().get(ConfigProvider::class.java).getDefault()
    }
}

/** The active values and the defaults, each a [ConfigCache]. */
class ConfigValues {
    val activeCache = ConfigCache()
    val defaultsCache = ConfigCache()

    /** A value was read from [container]; this stand-in has no read listeners to tell. */
    fun onValueRead(key: String, container: ConfigContainer?) {
    }
}

/** One set of values, once there is one. */
class ConfigCache {
    @JvmField
    var container: ConfigContainer? = null

    fun getContainer(): ConfigContainer? = container
}

class ConfigContainer(val configs: JSONObject)

class ConfigSettings {
    var fetchIntervalSeconds: Long = 12 * 60 * 60L
}

/** Hands out the app's one remote config. */
class ConfigProvider {
    private val default = RemoteConfig()

    fun getDefault(): RemoteConfig = default
}
