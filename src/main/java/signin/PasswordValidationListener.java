package signin;

import android.content.ServiceConnection;

/**
 * A service connection that app.connection.ConnectionTracker binds and unbinds as it is, without
 * keeping it in its table of tracked connections.
 */
public abstract class PasswordValidationListener implements ServiceConnection {
}
