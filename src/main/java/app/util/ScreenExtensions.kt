package app.util

import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.help.BaseDialogFragment
import java.util.Date

/**
 * Receiver forms of app.util helpers that the payment and AutoPay screens import by name:
 * text and amount conversions, link styling and view decoration.
 */

/** The text, or "" for null (AutoPay's token, uuid and enrollment date). */
fun String?.formatDateString(): String = this.orEmpty()

/** The text of [this] ("" for null or "null"). */
fun Any?.safeText(): String = AppUtils.safeText(this)

/** A Double, or the number in numeric text, else 0.0. */
fun Any?.safeDouble(): Double = when (this) {
    is Number -> toDouble()
    else -> this?.toString()?.trim()?.toDoubleOrNull() ?: 0.0
}

/** The amount in [value] (a number or numeric text), else 0.0. */
fun parseAmount(value: Any?): Double = value.safeDouble()

/** The amount in this text, or [default] when it holds none. */
fun String?.parseAmount(default: Double): Double = this?.trim()?.toDoubleOrNull() ?: default

/** Shows [text] cut to two lines with a "see more" link (AppUtils.setLinkText). */
fun TextView.setLinkText(text: String, config: BaseDialogFragment?) = setResizableText(text, resizeConfig = config)

/** Underlines the text and gives it the theme's link colour. */
fun TextView.applyLinkStyle() = AppUtils.applyLinkStyle(this)

/** Sets all four margins to [all] px. */
fun View.updateMargins(all: Int) {
    (layoutParams as? ViewGroup.MarginLayoutParams)?.let {
        it.setMargins(all, all, all, all)
        layoutParams = it
    }
}

/** A rounded rectangle background: [fillColor] inside, a 1 dp [strokeColor] edge (none for 0), [radius] in dp. */
fun View.applyRoundedBackground(strokeColor: Int, fillColor: Int, radius: Int) {
    val density = resources.displayMetrics.density
    background = GradientDrawable().apply {
        setColor(fillColor)
        cornerRadius = radius * density
        if (strokeColor != 0) setStroke(density.toInt().coerceAtLeast(1), strokeColor)
    }
}

/** The abbreviated weekday name of this date (formatDayOfWeek(date)). */
fun Date.formatDayOfWeek(): String = formatDayOfWeek(this)
