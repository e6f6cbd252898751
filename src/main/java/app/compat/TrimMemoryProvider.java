/*
 * Lets a caller register and unregister a ConfigListener for trim-memory events.
 */
package app.compat;

import app.util.ConfigListener;

public interface TrimMemoryProvider {

    void addOnTrimMemoryListener(ConfigListener listener);

    void removeOnTrimMemoryListener(ConfigListener listener);
}
