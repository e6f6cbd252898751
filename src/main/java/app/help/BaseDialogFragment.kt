package app.help

import androidx.viewpager2.widget.ViewPager2

/**
 * Where a resizable ("see more") text sits: the pager that shows it and the page's position, so
 * the page can be re-measured when the text opens or closes.
 */
class BaseDialogFragment(val pager: ViewPager2?, val position: Int)
