package ui.indicator

import android.view.View
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator

/** The float holder that IndicatorWidthProperty's kind 0 drives: dynamicanimation's FloatValueHolder. */
typealias FloatHolder = androidx.dynamicanimation.animation.FloatValueHolder

/**
 * The worm indicator's moving dot, whose width IndicatorWidthProperty's kind 1 animates: the worm_dot
 * view of the layout that the indicator adds as its last child.
 */
val WormDotsIndicator.indicatorView: View?
    get() = getChildAt(childCount - 1)?.findViewById(com.tbuonomo.viewpagerdotsindicator.R.id.worm_dot)
