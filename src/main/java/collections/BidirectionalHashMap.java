/*
 * Hash map that also keeps an inverse map from each stored value back to its key, updated by put,
 * putAll, remove and clear. When two keys hold the same value, the inverse keeps the key put last.
 */
package collections;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public final class BidirectionalHashMap extends HashMap {
    public final HashMap inverse = new HashMap();

    @Override
    public final void clear() {
        super.clear();
        inverse.clear();
    }

    @Override
    public final Object clone() {
        BidirectionalHashMap copy = new BidirectionalHashMap();
        // super.clone() copies only the forward entries; replaying them through putAll rebuilds
        // the copy's inverse.
        copy.putAll((Map) super.clone());
        return copy;
    }

    @Override
    public final Object put(Object key, Object value) {
        Object previous = super.put(key, value);
        // Example: put(a,1) then put(a,2). The second call finds previous 1 with inverse 1→a,
        // drops that entry and adds 2→a.
        if (Objects.equals(key, inverse.get(previous))) {
            inverse.remove(previous);
        }
        inverse.put(value, key);
        return previous;
    }

    @Override
    public final void putAll(Map map) {
        for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
            put(entry.getKey(), entry.getValue());
        }
    }

    @Override
    public final Object remove(Object key) {
        Object removed = super.remove(key);
        // The inverse is keyed by the stored value itself, collections included.
        HashMap inverse = this.inverse;
        inverse.remove(removed);
        return removed;
    }
}
