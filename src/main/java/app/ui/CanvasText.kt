package app.ui

import android.graphics.Canvas
import android.graphics.Paint

/** Draws [text] like Canvas.drawText, a null text as nothing (TextDrawable's letters may be unset). */
fun Canvas.drawText(text: String?, x: Float, y: Float, paint: Paint) {
    if (text != null) drawText(text, x, y, paint)
}
