/*
 * Declares a callback, onResult, that receives a MapType value.
 */
package accountselector;

import app.base.MapType;

public interface MapLifecycleListener {
    void onResult(MapType mapType);
}
