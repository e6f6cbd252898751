/*
 * Base for handlers that turn a stored status code and extras into a connection result for a
 * service client. deliverResult treats code 0 as success and reports status 8 only when the
 * subclass's checkReady returns false. Any other code moves the client to state 1 and reports that
 * code with the extras' pending intent. release clears the listener and removes the handler from
 * the owner's callback list.
 */
package signin;

import android.app.PendingIntent;
import android.os.Bundle;

import connection.ConnectionStatus;

public abstract class ApiResultHandler {
    public final ServiceClient client;
    public final ServiceClient owner;
    public Object listener;
    public boolean finished;
    public final int statusCode;
    public final Bundle extras;

    public ApiResultHandler(ServiceClient client, int statusCode, Bundle extras) {
        this.client = client;
        Boolean defaultListener = Boolean.TRUE;
        owner = client;
        listener = defaultListener;
        this.finished = false;
        this.statusCode = statusCode;
        this.extras = extras;
    }

    public final void deliverResult() {
        ServiceClient client = this.client;
        PendingIntent intent = null;
        int code = this.statusCode;
        if (code == 0) {
            if (!checkReady()) {
                client.updateState(1, null);
                onConnectionResult(new ConnectionStatus(8, null));
            }
            return;
        }
        client.updateState(1, null);
        Bundle bundle = extras;
        // A null extras bundle leaves the pending intent null.
        PendingIntent pendingIntent = bundle != null ? (PendingIntent) bundle.getParcelable("pendingIntent") : intent;
        onConnectionResult(new ConnectionStatus(code, pendingIntent));
    }

    public abstract void onConnectionResult(ConnectionStatus connectionResult);

    public abstract boolean checkReady();

    public final void release() {
        // Two separate locks are used: this handler's monitor guards listener, and the owner's
        // callbacks collection guards the removal.
        synchronized (this) {
            listener = null;
        }
        synchronized (owner.callbacks) {
            owner.callbacks.remove(this);
        }
    }
}
