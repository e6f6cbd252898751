/*
 * Dispatches one broadcast receiver class to five behaviours chosen by kind, with params holding
 * the object each behaviour works on. Kind 0 handles measurement trigger broadcasts for a
 * MeasurementComponent, and kind 1 waits for connectivity to start a one-time background sync.
 * Kinds 2 and 3 forward to a callback or an intent handler, and any other kind reports install
 * state to a ListenerRegistry. The caller must pass a params object of the type its kind expects,
 * since each branch casts without checking.
 */
package app.util.helpers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.util.Log
import app.install.InstallStateListener
import app.install.ListenerRegistry
import app.intent.IntentHandler
import app.receiver.BroadcastCallback
import com.google.android.gms.internal.measurement.m4_2
import com.google.android.play.core.install.zza
import com.google.firebase.messaging.FirebaseMessaging
import java.util.HashSet

/**
 * params is var because the kind 1 branch clears it after use, and the MeasurementComponent
 * constructor sets it after delegation.
 */
class MultiModeReceiver(var params: Any?, val kind: Int) : BroadcastReceiver() {

  /**
   * The no-argument form gives kind 1 with null params; onReceive then does nothing until params
   * is set.
   */
  constructor() : this(null, 1)

  /**
   * For kind 1 only: params must be a SyncTask whose messaging is a FirebaseMessaging, or the
   * casts throw. Once registered, onReceive runs on each connectivity change until the branch
   * unregisters itself.
   */
  fun register() {
    if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
      Log.d("FirebaseMessaging", "Connectivity change received registered")
    }
    val intentFilter = IntentFilter("android.net.conn.CONNECTIVITY_CHANGE")
    ((params as SyncTask).messaging as FirebaseMessaging).b.registerReceiver(this, intentFilter)
  }

  /**
   * Delegates with kind 0, then stores the component as params.
   */
  constructor(b: MeasurementComponent) : this(null, 0) {
    params = b
  }

  override fun onReceive(context: Context?, intent: Intent?) {
    when (kind) {

    0 -> {
      val b = params as MeasurementComponent
      // A null intent or a null action is logged as a warning and ignored.
      if (intent == null) {
        val logger = b.logger
        MeasurementComponent.checkInitialized(logger)
        logger.warnLog.log("App receiver called with null intent")
        return
      }
      val action = intent.action
      if (action == null) {
        val logger = b.logger
        MeasurementComponent.checkInitialized(logger)
        logger.warnLog.log("App receiver called with null action")
        return
      }
      if (action == "com.google.android.gms.measurement.TRIGGERS_AVAILABLE") {
        m4_2.a()
        // The task is posted only when the trigger flag is on; either way, this action ends
        // handling here.
        if (b.config.isEnabled(null, MeasurementFlags.TRIGGER_NOTIFICATIONS)) {
          val logger = b.logger
          MeasurementComponent.checkInitialized(logger)
          logger.infoLog.log("App receiver notified triggers are available")
          val scheduler = b.scheduler
          MeasurementComponent.checkInitialized(scheduler)
          val task = MeasurementTask(3)
          task.target = b
          scheduler.post(task)
        }
        return
      }
      val logger = b.logger
      MeasurementComponent.checkInitialized(logger)
      // Any other action is only logged.
      logger.warnLog.log("App receiver called with unknown action")
      return
    }
      1 -> {
        // Runs once: when connected, the sync starts, the receiver unregisters itself and params
        // is cleared. Clearing comes last because unregistering reads params, and the null check
        // then turns any late broadcast into a no-op.
        if (params != null && (params as SyncTask).isConnected()) {
          if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
            Log.d("FirebaseMessaging", "Connectivity changed. Starting background sync.")
          }
          FirebaseMessaging.b(params as SyncTask, 0L)
          ((params as SyncTask).messaging as FirebaseMessaging).b.unregisterReceiver(this)
          params = null
        }
      }
      2 -> {
        (params as BroadcastCallback).onBroadcast()
      }
      3 -> {
        // A null intent is ignored rather than forwarded.
        if (intent != null) {
          (params as IntentHandler).handleIntent(intent)
        }
      }
      else -> {
        val b = params as ListenerRegistry
        // Both context and intent must be non-null here, or !! throws; broadcasts naming another
        // package are only logged.
        if (!context!!.getPackageName().equals(intent!!.getStringExtra("package.name"))) {
          b.logger.debug("ListenerRegistryBroadcastReceiver received broadcast for third party app: %s", intent.getStringExtra("package.name"))
        } else {
          b.logger.debug("List of extras in received intent:")
          // The intent must carry extras, or this !! throws.
          val it: Iterator<String> = intent.extras!!.keySet().iterator()
          while (it.hasNext()) {
            val key = it.next()
            b.logger.debug("Key: %s; value: %s", key, intent.extras!![key])
          }
          b.logger.debug("List of extras in received intent needed by fromUpdateIntent:")
          b.logger.debug("Key: %s; value: %s", "install.status", intent.getIntExtra("install.status", 0))
          b.logger.debug("Key: %s; value: %s", "error.code", intent.getIntExtra("error.code", 0))
          // Missing extras default to 0 before the state object is built.
          val state = zza(intent.getIntExtra("install.status", 0), intent.getLongExtra("bytes.downloaded", 0L), intent.getLongExtra("total.bytes.to.download", 0L), intent.getIntExtra("error.code", 0), intent.getStringExtra("package.name"))
          b.logger.debug("ListenerRegistryBroadcastReceiver.onReceive: %s", state)
          // Listeners are copied into a new HashSet while the registry's lock is held, so the loop
          // works on a fixed snapshot. completeUpdate is called on each listener's owner only when
          // state.a is 11.
          synchronized(b) {
            for (listener in HashSet<InstallStateListener>(b.listeners)) {
              val owner = listener.owner
              if (state.a == 11) {
                owner.completeUpdate()
              }
            }
          }
        }
      }
    }
  }
}
