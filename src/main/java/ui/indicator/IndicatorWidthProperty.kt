/*
 * Lets one animated float drive either a value holder or the pixel width of the worm indicator's
 * view, through the ValueProperty opacity hooks.
 */
package ui.indicator

import android.view.ViewGroup
import animation.ValueProperty
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator

// Kind 0 reads and writes a FloatHolder; any other kind drives the width of the worm indicator's view
class IndicatorWidthProperty(@JvmField val target: Any, @JvmField val kind: Int) : ValueProperty() {
    override fun setOpacity(view: Any?, f: Float) {
        when (kind) {
            0 -> (target as FloatHolder).value = f
            else -> {
                val d = target as WormDotsIndicator
                // The float is truncated to whole pixels, so 12.9f sets a width of 12.
                // requestLayout makes the new width take effect.
                val layoutParams: ViewGroup.LayoutParams = d.indicatorView!!.getLayoutParams()
                layoutParams.width = f.toInt()
                d.indicatorView!!.requestLayout()
            }
        }
    }

    override fun getOpacity(view: Any?): Float {
        when (kind) {
            0 -> return (target as FloatHolder).value
            else -> {
                val layoutParams: ViewGroup.LayoutParams = (target as WormDotsIndicator).indicatorView!!.getLayoutParams()
                return layoutParams.width.toFloat()
            }
        }
    }
}
