package app.chart2

import android.util.Log

open class ValueFormatter : u2.c_2() {
    /** A disabled formatter writes no axis labels. */
    var enabled = true
    /** Whether the label at the first x position is left blank. */
    var removeFirstValue = false

    final override fun a(value: Float, axis: s2.a_2): String {
        Log.d("XAxisLabel", "Value:" + value + ", Axis: " + axis)
        if (!enabled) return ""
        if (axis is s2.h_2) {
            // Wraps the value into the axis range, e.g. 13.7 with E 12 gives 1. E must truncate to
            // a non-zero Int, or the modulo throws.
            val valueBuffer = value.toInt() % axis.E.toInt()
            val xAxis = axis as s2.h_2
            if (removeFirstValue && valueBuffer == 0) return ""
            return getBarName(valueBuffer)
        } else if (axis is s2.i) {
            // An M of 1 gives the plain label; any other value gives currency.
            return if (axis.M == 1) formatAxisValue(value) else formatDecimal(value)
        }
        return "AL${value.toInt()}"
    }

    override fun b(entry: t2.c_2?): String {
        // The entry must not be null.
        return getXLabel(entry!!)
    }

    /** The label drawn over a bar. */
    open fun getXLabel(entry: t2.c_2): String = "BL${entry.a.toInt()}"

    override fun c(value: Float): String {
        return formatFloat(value)
    }

    /** The label drawn at a line point. */
    open fun formatFloat(f: Float): String = "SV_${f.toInt()}"

    final override fun d(value: Float): String {
        return "FV_${value.toInt()}"
    }

    override fun e(index: Int, axis: s2.h_2?): String {
        // d is final, so this reads "FV_<index>" unless getBarValue is overridden.
        return if (axis != null) getBarValue(index, axis) else d(index.toFloat())
    }

    /** The value label of the x position index. */
    open fun getBarValue(index: Int, info: s2.h_2): String = d(index.toFloat())

    open fun formatAxisValue(value: Float): String {
        return "YL_AL${value.toInt()}"
    }

    open fun formatDecimal(value: Float): String {
        return "$${value.toInt()}"
    }

    open fun getBarName(index: Int): String {
        return "${index.toFloat()}"
    }

}
