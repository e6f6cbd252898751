/*
 * Keeps a set of item keys; releaseAll releases each one and removes it from the ActionHandler's
 * registered-item map.
 */
package app.registry;

import app.binding.ActionHandler;
import items.ItemKey;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import common.MapEventListener;
import common.RequestCallback;

public final class RequestTracker {
    public MapEventListener mapEventListener;

    public RequestCallback requestCallback;

    public final ActionHandler actionHandler;

    public final HashSet trackedItems;

    public RequestTracker(ActionHandler actionHandler) {
        this.actionHandler = actionHandler;
        this.trackedItems = new HashSet();
    }

    public final void releaseAll() {
        HashSet hashSet = this.trackedItems;
        Iterator it = hashSet.iterator();
        while (it.hasNext()) {
            ItemKey itemKey = (ItemKey) it.next();
            itemKey.release();
            ((HashMap) this.actionHandler.registeredItems).remove(itemKey);
        }
        // The set is cleared after the loop rather than during it, because removing through the
        // set itself mid-iteration would make the iterator throw ConcurrentModificationException.
        hashSet.clear();
    }
}
