/*
 * Pairs a coroutine Mutex with a mutable session subscriber that starts as null.
 */
package app.deps

import kotlinx.coroutines.sync.Mutex
import com.google.firebase.sessions.api.SessionSubscriber

data class Dependency private constructor(
    val mutex: Mutex,
    var subscriber: SessionSubscriber?
) {
    constructor(mutex: Mutex) : this(mutex, null)
}
