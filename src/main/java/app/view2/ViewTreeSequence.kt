/*
 * Yields the view itself and then, if it is a ViewGroup, every descendant depth-first, with each
 * parent before its children.
 */
package app.view2

import android.view.View
import android.view.ViewGroup

fun View.viewTreeSequence(): Sequence<View> = sequence {
    yield(this@viewTreeSequence)

    if (this@viewTreeSequence is ViewGroup) {
        yieldAll(ViewTreeIterator(ChildViewIterator(this@viewTreeSequence)))
    }
}
