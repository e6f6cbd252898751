package Z4

import com.google.firebase.components.ComponentContainer
import com.google.firebase.components.ComponentFactory
import com.google.firebase.components.Qualified

/**
 * Firebase's component types under the scrambled names that app.concurrency.ExecutorFactory uses:
 * [c_2] a component factory, [p_2] a qualified lookup key, [f] a container lookup by such a key.
 */
typealias c_2 = ComponentFactory<Any>

typealias p_2<T> = Qualified<T>

fun <T> ComponentContainer.f(key: Qualified<T>): T = get(key)
