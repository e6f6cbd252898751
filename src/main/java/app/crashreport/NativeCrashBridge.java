/*
 * Front for a native crash component that becomes available later through a Deferrer. The
 * constructor asks the deferrer to call a listener built with this instance. Until delegate holds
 * a bridge, the queries fall back to noOp, false and false. Once a bridge is set, resolveSession,
 * isAvailable and hasSession forward to it. Opening a session is queued on the same deferrer
 * instead of being run at once.
 */
package app.crashreport;

import app.base.FragmentResultListener;

import deferred.Deferrer;

import tasks.OpenSessionTask;

import resources.ResourceUtils;

import android.util.Log;

import session.SessionCallback;

import java.util.concurrent.atomic.AtomicReference;

public final class NativeCrashBridge {
    /**
     * Shared fallback returned by resolveSession while no delegate is set.
     */
    public static final SessionFileProvider noOp = new SessionFileProvider();
    public final Deferrer deferrer;
    /**
     * Null until a delegate bridge is stored; each query reads it once, atomically.
     */
    public final AtomicReference delegate = new AtomicReference(null);

    public NativeCrashBridge(Deferrer deferrer) {
        this.deferrer = deferrer;
        deferrer.whenAvailable(new FragmentResultListener(this, 21));
    }

    public final SessionFileProvider resolveSession(String sessionId) {
        NativeCrashBridge nativeCrashBridge = (NativeCrashBridge) delegate.get();
        return nativeCrashBridge == null ? noOp : nativeCrashBridge.resolveSession(sessionId);
    }

    public final boolean isAvailable() {
        NativeCrashBridge nativeCrashBridge = (NativeCrashBridge) delegate.get();
        return nativeCrashBridge != null && nativeCrashBridge.isAvailable();
    }

    public final boolean hasSession(String sessionId) {
        NativeCrashBridge nativeCrashBridge = (NativeCrashBridge) delegate.get();
        return nativeCrashBridge != null && nativeCrashBridge.hasSession(sessionId);
    }

    public final void deferOpenSession(String sessionId, String crashlyticsReportsPath, long startTime, SessionCallback crashlyticsReport) {
        String message = ResourceUtils.concat("Deferring native open session: ", sessionId);
        // Level 2 is Log.VERBOSE, so the message is logged only when verbose logging is enabled
        // for that tag.
        if (Log.isLoggable("FirebaseCrashlytics", 2)) {
            Log.v("FirebaseCrashlytics", message, null);
        }
        OpenSessionTask openSessionTask = new OpenSessionTask(sessionId, crashlyticsReportsPath, startTime, crashlyticsReport, 3);
        // Handed to the deferrer rather than run here, as with the listener registered in the
        // constructor.
        this.deferrer.whenAvailable(openSessionTask);
    }
}
