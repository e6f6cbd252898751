package appupdate

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import inappupdate.InstallStateListener
import logging.PlayLogger

/**
 * The in-app update manager over Play's AppUpdateManager: the update info as s4.a_2, the install
 * listeners it holds, and the service that completes a downloaded update.
 */
class UpdateManager(context: Context) {
    val context: Context = context.applicationContext ?: context
    val manager: AppUpdateManager = AppUpdateManagerFactory.create(this.context)
    val service: UpdateService = UpdateService(this)
    val listenerRegistry: ListenerRegistry = ListenerRegistry(manager)

    fun requestUpdateInfo(): Task<UpdateInfo> = manager.appUpdateInfo.continueWith { UpdateInfo(it.result) }

    fun registerListener(listener: InstallStateListener) {
        synchronized(this) {
            synchronized(listenerRegistry) {
                listenerRegistry.logger.log("registerListener")
                listenerRegistry.listeners.add(listener)
                listenerRegistry.refresh()
            }
        }
    }

    companion object {
        /** Request code of the update flow's activity result. */
        const val REQUEST_CODE = 1001

        /** Starts the update flow of that type (1 immediate, 0 flexible) over the activity. */
        @JvmStatic
        fun startUpdateFlow(info: UpdateInfo, type: Int, activity: Activity): Boolean =
            AppUpdateManagerFactory.create(activity).startUpdateFlowForResult(info.info, type, activity, REQUEST_CODE)
    }
}

/** The install-state listeners registered on Play's manager; refresh() makes the manager's set match [listeners]. */
class ListenerRegistry(private val manager: AppUpdateManager) {
    val logger = PlayLogger("AppUpdateListenerRegistry")
    val listeners: MutableList<InstallStateListener> = ArrayList()
    private val registered: MutableList<InstallStateListener> = ArrayList()

    fun refresh() {
        for (l in registered.filter { it !in listeners }) manager.unregisterListener(l)
        for (l in listeners.filter { it !in registered }) manager.registerListener(l)
        registered.clear()
        registered.addAll(listeners)
    }
}

/** The update service connection: requests to it run on its handler. */
class UpdateConnection {
    private val handler = Handler(Looper.getMainLooper())

    fun handler(): Handler = handler
}

/** The service side of the update manager (completing a downloaded update). */
class UpdateService(val manager: UpdateManager) {
    val connection: UpdateConnection? = UpdateConnection()

    companion object {
        @JvmField
        val logger = PlayLogger("AppUpdateService")
    }
}
