package app.chart2

import android.util.Log

open class ValueFormatter : u2.c_2() {
    final override fun a(value: Float, axis: s2.a_2): String {
        Log.d("XAxisLabel", "Value:" + value + ", Axis: " + axis)
        if (axis is s2.h_2) {
            // Wraps the value into the axis range, e.g. 13.7 with E 12 gives 1. E must truncate to
            // a non-zero Int, or the modulo throws.
            val valueBuffer = value.toInt() % axis.E.toInt()
            val xAxis = axis as s2.h_2
            return formatIndexValue(valueBuffer)
        } else if (axis is s2.i) {
            // An M of 1 gives the plain label; any other value gives currency.
            return if (axis.M == 1) formatYAxisValue(value) else formatCurrency(value)
        }
        return "AL${value.toInt()}"
    }

    override fun b(entry: t2.c_2?): String {
        // The entry must not be null.
        return "BL${entry!!.a.toInt()}"
    }

    override fun c(value: Float): String {
        return "SV_${value.toInt()}"
    }

    final override fun d(value: Float): String {
        return "FV_${value.toInt()}"
    }

    override fun e(index: Int, axis: s2.h_2?): String {
        // d is final, so this reads "FV_<index>" unless e is overridden.
        val toBe = d(index.toFloat())
        return toBe
    }

    open fun formatYAxisValue(value: Float): String {
        return "YL_AL${value.toInt()}"
    }

    open fun formatCurrency(value: Float): String {
        return "$${value.toInt()}"
    }

    open fun formatIndexValue(index: Int): String {
        return "${index.toFloat()}"
    }

}
