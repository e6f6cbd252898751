package com.pelnelio.scm.application

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Handler
import android.os.Looper
import android.util.Log
import app.database.DatabaseProvider
import app.di.FragmentComponentManager
import app.di.ComponentSupplier
import app.init.InitListener
import app.init2.DependencyFactory
import app.init2.SingletonComponent
import app.network2.ConnectivityChecker
import app.payment.ChatRepository
import app.result.EventBus
import app.util.UiHelper
import com.pelnelio.scm.application.data.database.SCMDatabase
import com.google.firebase.FirebaseApp
import components.ComponentManagerProvider
import network.HttpClientFactory
import app.util4.StringResolver
import java.util.Timer

/**
 * The Application class: holds the app-wide objects (component, database, HTTP client, connectivity
 * checker) and the session time-out state that BaseActivity and IdleTimerTask drive.
 */
class GlobalAccess : Application(), ComponentManagerProvider, InitListener {

    /** Builds the singleton component once, from this application. */
    private val componentManager = FragmentComponentManager(ComponentSupplier(this))

    @get:JvmName("databaseLazy")
    private val database: SCMDatabase by lazy { DatabaseProvider.instance(this) }

    private val networkManager = lazy(DependencyFactory(this, 2))

    val chatRepository: ChatRepository? by lazy { DependencyFactory(this, 1)() as ChatRepository? }

    val connectivityChecker: Lazy<ConnectivityChecker> = lazy { DependencyFactory(this, 3)() as ConnectivityChecker }

    /** Main-thread handler for work posted from the time-out timers. */
    var handler: Handler? = null

    /** The running time-out timer: first the idle phase, then the wait phase. */
    var idleTimer: Timer? = null

    /** Seconds left in the idle phase. */
    var idleCount = 0L

    /** Seconds left in the wait phase, after the idle phase ended. */
    var waitCounter = 0L

    /** True once the idle phase has run out. */
    var idleTimerStopped = false

    /** True once the wait phase has run out too. */
    var waitTimerStopped = false

    /** True while the inactivity dialog is shown. */
    var isLogoutDialogShown = false

    /** The last network state the connectivity checker reported. */
    var networkState: StringResolver? = null

    override fun onCreate() {
        super.onCreate()
        G = this
        // Firebase from the app's own settings (values/firebase_core.xml), as Firebase's init provider does at start.
        FirebaseApp.initializeApp(this)
        handler = Handler(Looper.getMainLooper())
        connectivityChecker.value.listeners.add(this)
    }

    override fun generatedComponent(): Any = componentManager.generatedComponent()

    /** The singleton component that hands out the app's DAOs and services. */
    fun appComponent(): SingletonComponent = generatedComponent() as SingletonComponent

    fun getDatabase(): SCMDatabase = database

    fun getNetworkManager(): HttpClientFactory? = networkManager.value as HttpClientFactory?

    fun getApiClient(): HttpClientFactory? = getNetworkManager()

    fun getDimension(id: Int): Float = resources.getDimension(id)

    override fun onStateChanged(state: StringResolver) {
        networkState = state
        EventBus.sendEventWithData(0, state)
    }

    /** Cancels the time-out timer and clears its state, so the session goes on. */
    fun stopIdleTimer() {
        idleTimer?.purge()
        idleTimer?.cancel()
        idleTimer = null
        idleTimerStopped = false
        waitTimerStopped = false
        isLogoutDialogShown = false
    }

    /** The inactivity dialog's Continue: the user is back, the session goes on. */
    fun handleActionClick() {
        stopIdleTimer()
    }

    /** Called once a log-in has completed: a fresh session starts with no time-out pending. */
    fun onUserLoggedIn() {
        stopIdleTimer()
    }

    /** Ends the session from the activity on screen; [isAutoLogout] is true when the timer ran out. */
    fun onSessionExpired(activity: Activity, isAutoLogout: Boolean) {
        stopIdleTimer()
        UiHelper.logout(activity, isAutoLogout)
    }

    /** Ends the session on the main thread; the wait timer calls this from its own thread. */
    fun showSessionTimeout(activity: Activity, isAutoLogout: Boolean) {
        activity.runOnUiThread { onSessionExpired(activity, isAutoLogout) }
    }

    companion object {
        /** The running application, set in onCreate. */
        lateinit var G: GlobalAccess
            private set

        val instance: GlobalAccess
            @JvmName("instance") get() = G

        @JvmStatic
        fun getInstance(): GlobalAccess = G

        val appContext: Context
            @JvmName("appContext") get() = G.applicationContext

        @JvmStatic
        fun getAppContext(): Context = G.applicationContext

        val applicationContext: Context
            get() = G.applicationContext

        /** True when the app is built debuggable. */
        val DEBUG: Boolean
            get() = G.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0

        /** Logs a diagnostic line in debuggable builds. */
        @JvmStatic
        fun log(message: String) {
            if (DEBUG) Log.d("GlobalAccess", message)
        }
    }
}
