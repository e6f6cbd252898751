/*
 * Small list helpers: an index-overflow error, builders that skip wrapping when given no elements,
 * and a last-index lookup.
 */
package app.collections

import Ga.b_2
import J6.m_2

internal fun throwIndexOverflow(): Nothing = throw ArithmeticException("Index overflow has happened.")

internal fun <T> newArrayList(vararg elements: T): ArrayList<T> =
    if (elements.size == 0) ArrayList() else ArrayList(b_2(elements, true))

/**
 * An empty list gives -1.
 */
internal fun List<*>.getLastIndex(): Int = size - 1

internal fun <T> listOfElements(vararg elements: T): List<T> =
    if (elements.size > 0) m_2.a(elements) else emptyList()
