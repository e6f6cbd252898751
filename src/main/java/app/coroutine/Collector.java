/*
 * Contract for collecting through a Transformer, passing a Kotlin continuation.
 */
package app.coroutine;

import kotlin.coroutines.Continuation;

public interface Collector {
    Object collect(Transformer transformer, Continuation c);
}
