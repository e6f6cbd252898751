package app.serial;

import java.io.Serializable;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;

public final class SerializedContext implements Serializable {

    public final CoroutineContext[] elements;

    static {
        new Companion(0);
    }

    /** The companion of the serialized form; it holds nothing. */
    public static final class Companion {
        public Companion(int unused) {
        }
    }

    public SerializedContext(CoroutineContext[] elements) {
        this.elements = elements;
    }

    // Rebuilds the combined context from its serialized elements
    private final Object readResolve() {
        // Folds the elements onto the empty context in array order; an empty array yields
        // EmptyCoroutineContext itself.
        CoroutineContext context = EmptyCoroutineContext.INSTANCE;
        for (CoroutineContext element : this.elements) {
            context = context.plus(element);
        }
        return context;
    }
}
