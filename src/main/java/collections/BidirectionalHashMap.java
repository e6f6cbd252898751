package collections;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * HashMap that keeps a value-to-key map alongside; duplicate values keep only the newest key in
 * the inverse.
 */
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
        // Entries are copied through put so the inverse is rebuilt for the clone.
        copy.putAll((Map) super.clone());
        return copy;
    }

    @Override
    public final Object put(Object key, Object value) {
        inverse.put(value, key);
        return super.put(key, value);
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
        // A removed collection value clears each of its elements from the inverse, not the
        // collection itself.
        boolean isCollection = removed instanceof Collection;
        HashMap inverse = this.inverse;
        if (isCollection) {
            for (Object element : (Collection) removed) {
                inverse.remove(element);
            }
        } else {
            inverse.remove(removed);
        }
        return removed;
    }
}
