/*
 * Reacts to lifecycle events of a host screen in one of three modes, chosen by kind. Kinds 0 and 1
 * register a payment result launcher on ON_CREATE. Kind 1 also schedules a browser-switch check on
 * every resume. Kind 2 drives an in-app update: ON_CREATE gets the update manager from a lazily
 * created shared instance and requests update info, ON_RESUME requests it again, and ON_DESTROY
 * unregisters the install listener. The two untyped fields are reused by every mode, so each use
 * casts them to the type that its mode stores.
 */
package payments

import activityresult.ResultRegistry
import android.app.Activity
import android.content.IntentSender
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import appupdate.ServiceRunnable
import appupdate.UpdateInfo
import appupdate.UpdateManager
import appupdate.UpdateService
import app.views.ViewFinder
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.gms.tasks.Tasks
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.module.login.view.LoginActivity
import components.AppLasers
import app.util.helpers.ApiCallContext
import app.update.AppUpdateListener
import inappupdate.InstallStateListener
import logging.PlayLogger
import chooser.ui.SuccessCallbackListener
import updatecore.ComponentProvider
import updateerrors.UpdateException

class PaymentLifecycleObserver : LifecycleEventObserver {
    // kinds 0 and 1: the registered result launcher; kind 2: the update manager
    @JvmField
    var appUpdateManager: Any? = null

    // kinds 0 and 1: the result registry; kind 2: the install state listener
    @JvmField
    var installStateUpdatedListener: Any? = null

    // 0: Google Pay results, 1: Venmo results, 2: in-app updates
    private val kind: Int

    /**
     * For kind 2 this is the LoginActivity passed to the constructor; for kind 1, CallbackRunnable
     * reads it as a VenmoFlow.
     */
    @JvmField
    var activity: Any? = null

    /**
     * Leaves activity and both untyped fields null. For kinds 0 and 1, the caller must set
     * installStateUpdatedListener to a ResultRegistry before ON_CREATE, or the cast there throws.
     */
    constructor(kind: Int) {
        this.kind = kind
    }

    /**
     * Always builds the in-app update mode, with the given activity as host.
     */
    constructor(
        activity: LoginActivity
    ) {
        this.kind = 2
        this.activity = activity
    }

    /**
     * The !! throws if ON_CREATE has not yet stored a manager.
     */
    fun startUpdateFlow(appUpdateInfo: UpdateInfo) {
        try {
            (appUpdateManager as UpdateManager?)!!
            UpdateManager.startUpdateFlow(appUpdateInfo, 1, activity as Activity)
        } catch (e: IntentSender.SendIntentException) {
            e.printStackTrace()
        }
    }

    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                if (event == Lifecycle.Event.ON_CREATE) {
                    // Registers once, on ON_CREATE, and keeps the returned launcher in
                    // appUpdateManager.
                    appUpdateManager = (installStateUpdatedListener as ResultRegistry).register("com.braintreepayments.api.GooglePay.RESULT", owner, PaymentResultContract(0), SimpleViewHolder(this, 0))
                }
            }
            1 -> {
                if (event == Lifecycle.Event.ON_CREATE) {
                    appUpdateManager = (installStateUpdatedListener as ResultRegistry).register("com.braintreepayments.api.Venmo.RESULT", owner, PaymentResultContract(1), SimpleViewHolder(this, 1))
                }
                // On every resume, posts a CallbackRunnable of kind 3, which that class handles in
                // its Venmo branch.
                if (event == Lifecycle.Event.ON_RESUME) {
                    // Resolves the host activity whether the owner is an activity or a fragment; a
                    // detached fragment or any other owner gives null, and then nothing is posted.
                    val activityInstance: FragmentActivity? = when (owner) {
                        is FragmentActivity -> {
                            owner
                        }
                        is Fragment -> {
                            owner.activity
                        }
                        else -> null
                    }

                    if (activityInstance != null) {
                        Handler(Looper.getMainLooper()).post(CallbackRunnable(this, activityInstance, 3))
                    }
                }
            }
            else -> when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    // Throws if the global instance has not been set yet.
                    GlobalAccess.instance!!
                    val activityInstance = activity as Activity
                    // Creates the shared ViewFinder instance at most once, under a class lock, so
                    // all observers share one; the application context is preferred over the
                    // activity.
                    val appLasers = synchronized(ViewFinder::class.java) {
                        if (ViewFinder.instance == null) {
                            ViewFinder.instance = AppLasers(ApiCallContext(activityInstance.applicationContext ?: activityInstance, 5, false))
                        }
                        ViewFinder.instance
                    }
                    val manager = (appLasers!!.provider as ComponentProvider).get() as UpdateManager?
                    appUpdateManager = manager
                    @Suppress("UNCHECKED_CAST")
                    val appUpdateInfo = manager?.requestUpdateInfo() as Task<UpdateInfo>

                    // Set before the success listener is attached, so unregisterInstallListener
                    // later has a listener to remove.
                    installStateUpdatedListener = InstallStateListener(this)

                    appUpdateInfo.addOnSuccessListener(SuccessCallbackListener(AppUpdateListener(this, 0), 3))
                }
                Lifecycle.Event.ON_RESUME -> {
                    // Requests update info again on each resume; nothing happens if ON_CREATE
                    // stored no manager.
                    GlobalAccess.instance!!
                    (appUpdateManager as UpdateManager?)?.requestUpdateInfo()?.addOnSuccessListener(
                        SuccessCallbackListener(AppUpdateListener(this, 1), 4)
                    )
                }
                Lifecycle.Event.ON_DESTROY -> {
                    unregisterInstallListener()
                }
                else -> {}
            }
        }
    }

    /**
     * Asks the update service to complete a downloaded update, then unregisters the install
     * listener whether or not a manager exists.
     */
    fun completeUpdate2() {
        val manager = appUpdateManager as UpdateManager?
        if (manager != null) {
            val packageName = manager.context.packageName
            val service = manager.service
            val connection = service.connection
            // Without a connection, logs error -9 when the error level is loggable and builds a
            // failed task carrying the same code.
            if (connection == null) {
                val logger = UpdateService.logger
                if (Log.isLoggable("PlayCore", 6)) {
                    Log.e("PlayCore", PlayLogger.format(logger.tag, "onError(%d)", -9))
                }
                Tasks.forException<Void>(UpdateException(-9))
            } else {
                UpdateService.logger.log("completeUpdate(%s)", packageName)
                // The call is wrapped twice: the inner runnable carries the package name, and the
                // outer one, holding the inner as its payload, is posted on the connection's
                // handler.
                val source = TaskCompletionSource<Void>()
                val request = ServiceRunnable(service, source, source, packageName, 1)
                val dispatch = ServiceRunnable(connection, source, source, request, 2)
                connection.handler().post(dispatch)
                source.task
            }
        }
        unregisterInstallListener()
    }

    /**
     * Does nothing when no manager is set; with a manager but no listener it throws, like reading
     * an uninitialized lateinit property.
     */
    fun unregisterInstallListener() {
        val manager = appUpdateManager as UpdateManager?
        if (manager != null) {
            val listener = installStateUpdatedListener as InstallStateListener?
                ?: throw UninitializedPropertyAccessException("lateinit property installStateUpdatedListener has not been initialized")
            // Locks the manager and then its registry, always in that order, around the removal
            // and refresh.
            synchronized(manager) {
                val registry = manager.listenerRegistry
                synchronized(registry) {
                    registry.logger.log("unregisterListener")
                    registry.listeners.remove(listener)
                    registry.refresh()
                }
            }
        }
    }

    /** An update is available or already in progress: (re)start the immediate update flow. */
    fun showUpdate(appUpdateInfo: UpdateInfo) {
        startUpdateFlow(appUpdateInfo)
    }

    /** The update has been downloaded: install it. */
    fun checkUpdate() {
        // Completing the install also removes the install listener, through completeUpdate2.
        completeUpdate2()
    }
}
