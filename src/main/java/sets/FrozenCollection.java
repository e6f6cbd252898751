package sets;

import java.util.AbstractCollection;
import java.util.Spliterator;
import java.util.Spliterators;

/**
 * Base of the immutable collections the components hand out (the bound values of a multibinding).
 */
public abstract class FrozenCollection extends AbstractCollection<Object> {
    /** The characteristics of these collections' spliterators. */
    public static final int flag = Spliterator.IMMUTABLE | Spliterator.NONNULL | Spliterator.ORDERED;

    @Override
    public Spliterator<Object> spliterator() {
        return Spliterators.spliterator(this, flag);
    }
}
