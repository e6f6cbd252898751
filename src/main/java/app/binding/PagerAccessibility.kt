package app.binding

import androidx.viewpager2.widget.ViewPager2

/** The accessibility actions of [viewPager]: "page forward" moves it one page on (DispatchAdapter.perform). */
class PagerAccessibility(@JvmField val viewPager: ViewPager2)
