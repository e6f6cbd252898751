/*
 * Process-wide singleton that wraps Android service binding and unbinding and records each tracked
 * ServiceConnection in a concurrent map. Binding first refuses a target whose package is flagged
 * as stopped. It then records the connection, binds with or without an executor, and drops the
 * record if binding returns false or throws. Unbinding uses the recorded entry, ignores the usual
 * unbind exceptions and removes the entry in every case. Connections that implement
 * PasswordValidationListener skip the map on both paths.
 */
package app.connection;

import signin.Preconditions;
import signin.PasswordValidationListener;

import wrappers.PackageInfoHelper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.NoSuchElementException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

public final class ConnectionTracker {

    public static final Object lock = new Object();

    public static volatile ConnectionTracker instance;

    public final ConcurrentHashMap<ServiceConnection, ServiceConnection> connections = new ConcurrentHashMap<>();

    /**
     * Double-checked locking: the volatile field makes an instance created inside the lock visible
     * to threads reading outside it, so at most one instance is built.
     */
    public static ConnectionTracker getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ConnectionTracker();
                }
            }
        }
        ConnectionTracker result = instance;
        Preconditions.checkNotNull(result);
        return result;
    }

    /**
     * The context's class name serves only as the caller label in duplicate-binding warnings, and
     * no executor is passed.
     */
    public final boolean bindService(Context context, Intent service, ServiceConnection conn, int flags) {
        return doBind(context, context.getClass().getName(), service, conn, flags, null);
    }

    public final void unbindService(Context context, ServiceConnection conn) {
        // Untracked or excluded connections fall through to a plain unbind below; tracked ones
        // unbind the stored value, which doBind stores as the connection itself.
        if (!(conn instanceof PasswordValidationListener) && connections.containsKey(conn)) {
            try {
                ServiceConnection unbindTarget = connections.get(conn);
                try {
                    context.unbindService(unbindTarget);
                } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
                    // ignore
                }
            } finally {
                // In finally, so the entry is removed even if unbinding throws something not
                // caught above.
                connections.remove(conn);
            }
            return;
        }
        try {
            context.unbindService(conn);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
            // ignore
        }
    }

    public final boolean doBind(Context context, String callerName, Intent service, ServiceConnection conn, int flags, Executor executor) {
        boolean blocked = false;
        ComponentName serviceComponent = service.getComponent();
        // Only intents with an explicit component get the stopped-package check; others go
        // straight to binding.
        if (serviceComponent != null) {
            String packageName = serviceComponent.getPackageName();
            "com.google.android.gms".equals(packageName);
            try {
                // 0x200000: the package is in the stopped state
                if ((PackageInfoHelper.packageManager(context).getApplicationInfo(0, packageName).flags & 0x200000) != 0) {
                    blocked = true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // not found
            }
            // An unknown package leaves blocked false, so binding is still attempted.
            if (blocked) {
                Log.w("ConnectionTracker",
                        "Attempted to bind to a service in a STOPPED package.");
                return false;
            }
        }

        boolean result;
        if (!(conn instanceof PasswordValidationListener)) {
            // Records the connection before binding; a repeat bind keeps the first entry and warns
            // only if a different object is already stored.
            ServiceConnection existing = connections.putIfAbsent(conn, conn);
            if (existing != null && conn != existing) {
                String msg = String.format(
                        "Duplicate binding with the same ServiceConnection: %s, %s, %s.",
                        conn, callerName, service.getAction());
                Log.w("ConnectionTracker", msg);
            }
            if (executor == null) {
                executor = null;
            }
            try {
                // With an executor, the overload that takes one is used; otherwise the classic
                // three-argument form is used.
                if (executor != null) {
                    result = context.bindService(service, flags, executor, conn);
                } else {
                    result = context.bindService(service, conn, flags);
                }
            } catch (Throwable t) {
                // remove(key, value) drops the entry only while it still maps to conn; the
                // original error is then rethrown unchanged.
                connections.remove(conn, conn);
                throw t;
            }
            // A false result means no binding was made, so the record is removed and false is
            // returned.
            if (!result) {
                connections.remove(conn, conn);
                return false;
            }
        } else {
            if (executor == null) {
                executor = null;
            }
            if (executor != null) {
                result = context.bindService(service, flags, executor, conn);
            } else {
                result = context.bindService(service, conn, flags);
            }
        }
        return result;
    }
}
