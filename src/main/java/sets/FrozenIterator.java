package sets;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterates the elements of a frozen collection; it can't remove them.
 */
public final class FrozenIterator implements Iterator<Object> {
    private final Object[] elements;
    private int index;

    public FrozenIterator(Object[] elements) {
        this.elements = elements;
    }

    @Override
    public boolean hasNext() {
        return index < elements.length;
    }

    @Override
    public Object next() {
        if (index >= elements.length) {
            throw new NoSuchElementException();
        }
        return elements[index++];
    }
}
