package app.view2

import android.view.View
import android.view.ViewGroup

/**
 * Depth-first, pre-order walk over every descendant of the initial group. The group itself is not
 * yielded.
 */
class ViewTreeIterator(initialIterator: ChildViewIterator) : Iterator<View> {

    private var current: Iterator<View> = initialIterator
    private val stack = mutableListOf<Iterator<View>>()

    /**
     * This holds because next() always leaves current non-exhausted, unless the whole walk is
     * done.
     */
    override fun hasNext(): Boolean {
        return current.hasNext()
    }

    override fun next(): View {
        val result = current.next()
        val childIterator = (result as? ViewGroup)?.let { ChildViewIterator(it) }

        // Empty groups are yielded but not descended into, so an exhausted child iterator is never
        // pushed.
        if (childIterator != null && childIterator.hasNext()) {
            // Descend into the group's children, remembering where to resume
            stack.add(current)
            current = childIterator
        } else {
            // Climb back up to the nearest level that still has views left
            while (!current.hasNext() && stack.isNotEmpty()) {
                current = stack.last()
                stack.removeLast()
            }
        }

        return result
    }
}
