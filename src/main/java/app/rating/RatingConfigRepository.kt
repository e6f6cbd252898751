package app.rating

import app.account3.PlatformApp
import app.base.FragmentResultListener
import app.review.AppRatingConfigData
import com.google.android.gms.tasks.Tasks
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.google.gson.reflect.TypeToken
import configtask.ConfigTask
import remoteconfig.ConfigProvider
import remoteconfig.ConfigSettings
import remoteconfig.RemoteConfig

/**
 * Reads the app rating list from remote config and parses it with the injected Gson instance.
 */
class RatingConfigRepository(val gson : Gson) {

    private val listeners = ArrayList<ChangeListener>()
    val remoteConfig: RemoteConfig = PlatformApp.getInstance().get(ConfigProvider::class.java).getDefault()
    /**
     * Used both as the minimum fetch interval and as the cache expiry passed to fetch, so the two
     * stay in step.
     */
    private val cacheDurationSeconds = 15 * 60L   //15 minutes
    private val items = ArrayList<Any>()

    init {
        val settings = ConfigSettings().apply { fetchIntervalSeconds = cacheDurationSeconds }
        Tasks.call(remoteConfig.executor, ConfigTask(1, remoteConfig, settings))
        // The in-app defaults, read until a fetch brings values: no screen asks for a rating, no
        // minimum version is forced, and the update screen has its words.
        remoteConfig.setDefaults(mapOf(
            "appRatingConfig" to "[]",
            "isMinAppVersionCodeRequired" to false,
            "GpayEnable" to false,
            "outdatedAppWarning" to """{"title":"Update required","body":"This version of the app is no longer supported. Update it to go on.","button":"Update"}"""
        ))
        // Activates whatever values were already fetched before requesting new ones, so reads
        // right after construction see the last fetched set.
        remoteConfig.activate()
        remoteConfig.fetch(cacheDurationSeconds).addOnCompleteListener(FragmentResultListener(this,17))
    }

    fun getRatingConfig() : List<AppRatingConfigData>  {

        // An unset key yields the remote config default string, which Gson may parse to null
        // rather than a list.
        val j = remoteConfig.getString("appRatingConfig")
        var listOfBooks = try {
            val listOfMyClassObject: java.lang.reflect.Type =
                TypeToken.getParameterized(List::class.java, AppRatingConfigData::class.java).type
            val res = gson.fromJson<List<AppRatingConfigData>>(j, listOfMyClassObject)

            res
        } catch (jsonSyntaxException: JsonSyntaxException) {
            throw RuntimeException("GSON error")
        }
        return listOfBooks
    }

    /** Told when fetched values became active. */
    fun interface ChangeListener {
        fun onConfigChanged()
    }

    fun addListener(listener: ChangeListener) {
        listeners.add(listener)
    }

    fun removeListener(listener: ChangeListener) {
        listeners.remove(listener)
    }

    /** Fetches and activates the values, then runs [onFetched] with the fetch's task. */
    fun fetchConfig(onFetched: (Any?) -> Any?) {
        remoteConfig.fetch(cacheDurationSeconds).addOnCompleteListener { task ->
            remoteConfig.activate().addOnCompleteListener { onFetched(task) }
        }
    }

    /** The first fetch ended: its values become active, and the listeners hear of a change. */
    fun onFetched() {
        remoteConfig.activate().addOnSuccessListener { changed ->
            if (changed == true) listeners.toList().forEach { it.onConfigChanged() }
        }
    }

}
