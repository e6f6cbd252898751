package sets;

import java.util.Iterator;

/**
 * An immutable set of a multibinding's bound values, in binding order. SHARED is the empty one, the
 * set of a multibinding that nothing binds a value to.
 */
public final class FrozenSet extends FrozenCollection {
    public static final FrozenSet SHARED = new FrozenSet();

    private final Object[] elements;
    public final int count;

    FrozenSet(Object... elements) {
        this.elements = elements;
        this.count = elements.length;
    }

    @Override
    public int size() {
        return count;
    }

    @Override
    public Iterator<Object> iterator() {
        return frozenIterator();
    }

    public FrozenIterator frozenIterator() {
        return new FrozenIterator(elements);
    }
}
