package widget

/** Follows a pager's scroll: the page [position] and how far ([positionOffset], 0..1) towards the next. */
fun interface PageChangeHelper {
    fun onPageScrolled(position: Int, positionOffset: Float)
}
