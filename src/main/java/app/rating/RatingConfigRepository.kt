package app.rating

import app.account3.PlatformApp
import app.base.FragmentResultListener
import app.review.AppRatingConfigData
import com.google.android.gms.internal.measurement.J1_2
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
class RatingConfigRepository(private val gson : Gson) {

    private var listener : J1_2? = null
    private val remoteConfig: RemoteConfig = PlatformApp.getInstance().get(ConfigProvider::class.java).getDefault()
    /**
     * Used both as the minimum fetch interval and as the cache expiry passed to fetch, so the two
     * stay in step.
     */
    private val cacheDurationSeconds = 15 * 60L   //15 minutes
    private val items = ArrayList<Any>()

    init {
        val settings = ConfigSettings().apply { fetchIntervalSeconds = cacheDurationSeconds }
        Tasks.call(remoteConfig.executor, ConfigTask(1, remoteConfig, settings))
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

}
