/*
 * Contract that maps one item to a result, taking a Kotlin continuation.
 */
package app.coroutine;

import kotlin.coroutines.Continuation;

public interface Transformer {

    public Object apply(Object item, Continuation c);
}
