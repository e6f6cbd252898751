package valrira.engine

import android.content.Context
import android.os.AsyncTask
import com.google.gson.Gson
import com.lannebex.valrira.model.ValriraPermissions

/**
 * Stand-in for the Valrira weather SDK's permission fetch (the SDK's account server is not
 * rebuilt): the engine gets the SDK's default permission set (ValriraPermissions.getDefaults),
 * stored with its time in valrira_engine_prefs, where DrawableBuilder.initialize reuses it for an
 * hour.
 */
@Suppress("DEPRECATION")
class PermissionsTask(context: Context, private val engine: DrawableBuilder) : AsyncTask<Void, Void, ValriraPermissions>() {
    private val appContext = context.applicationContext

    override fun doInBackground(vararg params: Void?): ValriraPermissions {
        val permissions = ValriraPermissions.getDefaults()
        appContext.getSharedPreferences("valrira_engine_prefs", 0).edit()
            .putString("permissions_key", Gson().toJson(permissions))
            .putLong("permission_time_key", System.currentTimeMillis())
            .apply()
        return permissions
    }

    override fun onPostExecute(result: ValriraPermissions) {
        engine.extra = result
    }
}
