package pager

import androidx.viewpager2.widget.ViewPager2
import widget.PageChangeHelper

/** A ViewPager2 page callback that tells [helper] how far the pages have scrolled ([kind] its variant). */
class PageChangeCallback(private val helper: PageChangeHelper, @Suppress("unused") private val kind: Int) :
    ViewPager2.OnPageChangeCallback() {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) =
        helper.onPageScrolled(position, positionOffset)
}

/** A pager's drag state: [fakeDragging] while a fake drag moves it. */
class ScrollTracker(private val pager: ViewPager2) {
    val fakeDragging: Boolean get() = pager.isFakeDragging
}
