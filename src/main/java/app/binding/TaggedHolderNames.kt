package app.binding

import androidx.lifecycle.F_2
import androidx.viewpager2.widget.ViewPager2
import pager.ScrollTracker

// ViewPager2's and LiveData's members under the scrambled names TaggedHolder calls, on their public API.

/** ViewPager2's fake-drag state ([b]: its scroll tracker). */
internal class PagerFakeDrag(pager: ViewPager2) {
    val b = ScrollTracker(pager)
}

internal val ViewPager2.E: PagerFakeDrag get() = PagerFakeDrag(this)

/** ViewPager2: moves to [item], scrolling smoothly. */
internal fun ViewPager2.b(item: Int) = setCurrentItem(item, true)

/** ViewPager2's page callbacks ([b]: add registers, remove unregisters). */
internal class PagerCallbacks(private val pager: ViewPager2) {
    val b = this

    fun add(callback: ViewPager2.OnPageChangeCallback) = pager.registerOnPageChangeCallback(callback)

    fun remove(callback: ViewPager2.OnPageChangeCallback) = pager.unregisterOnPageChangeCallback(callback)
}

internal val ViewPager2.c: PagerCallbacks get() = PagerCallbacks(this)

/** Posts [value] to the LiveData's observers (from any thread). */
internal fun <T> F_2<T>.i(value: T) = postValue(value)
