package spans

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.MetricAffectingSpan
import android.view.View

/** Draws the text it covers in [typeface] (the plain font where it is null). */
class CustomTypefaceSpan(private val typeface: Typeface?) : MetricAffectingSpan() {
    override fun updateDrawState(paint: TextPaint) = apply(paint)

    override fun updateMeasureState(paint: TextPaint) = apply(paint)

    private fun apply(paint: TextPaint) {
        paint.typeface = typeface
    }
}

/** A tappable part of a text: a tap runs [action] with the view tapped; [kind] tells the app's click kinds apart. */
class ClickSpan(val kind: Int, private val action: (Any?) -> Any?) : ClickableSpan() {
    override fun onClick(widget: View) {
        action(widget)
    }
}
