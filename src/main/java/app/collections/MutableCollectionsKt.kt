/*
 * Append helpers: arrays go through m_2.a, a Collection is added in one addAll call, and any other
 * Iterable is added item by item.
 */
package app.collections

import J6.m_2
import java.util.AbstractList

internal fun <T> AbstractList<T>.addAllFrom(elements: Array<out T>) {
    addAll(m_2.a(elements))
}

internal fun <T> ArrayList<T>.addAllFromIterable(elements: Iterable<T>) {
    if (elements is Collection) {
        addAll(elements)
    } else {
        for (item in elements) add(item)
    }
}
