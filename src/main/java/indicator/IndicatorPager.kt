package indicator

import widget.PageChangeHelper

/** The pager a dots indicator follows: its pages, current page and page-change callback. */
interface IndicatorPager {
    var currentItem: Int
    val count: Int

    fun isEmpty(): Boolean

    fun hasItems(): Boolean

    fun addOnPageChangeCallback(helper: PageChangeHelper)

    fun removeOnPageChangeCallback()
}
