/*
 * Wraps a usage chart item as a chart entry whose value is that item's usage and whose highlight
 * follows the item, and carries labels and a colour string that resolveColor turns into a colour
 * int.
 */
package app.usage

import com.pelnelio.scm.R

import android.graphics.Color
import android.util.TypedValue
import app.chart2.ChartEntry
import app.util.AppUtils
import app.usage.UsageChartItem as UsageDataInfo
import com.pelnelio.scm.application.GlobalAccess

class UsageRateData internal constructor(private val usageInfo: UsageDataInfo, val primaryLabel: String, secondaryLabel: String, private val colorStr: String) :
    ChartEntry {

    /** The period of the point. */
    val usageData: UsageDataInfo get() = usageInfo
    val rateLabel: String get() = primaryLabel

    override val value: Float
        get() = usageInfo.usage.toFloat()

    override val doubleValue: Double
        get() = usageInfo.usage

    override val isHighlighted: Boolean
        get() = usageInfo.isHighlighted

    /**
     * A valid colour string is parsed directly; otherwise colorAccent is resolved from the
     * application theme, and white is used when that attribute does not hold a colour value.
     */
    fun resolveColor(): Int {
        return if (AppUtils.isValidColor(colorStr)) {
            Color.parseColor(colorStr)
        } else {
            // Throws if the global instance has not been set.
            val context = GlobalAccess.instance!!.applicationContext
            val value = TypedValue()
            context.theme.resolveAttribute(R.attr.colorAccent, value, true)
            if (value.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) {
                value.data
            } else {
                Color.WHITE
            }
        }
    }

    /**
     * Orders entries by float value, so an entry of 1.5 sorts before one of 2.0.
     */
    override fun compareTo(other: ChartEntry): Int {
        return value.compareTo(other.value)
    }
}
