package common

import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView

/**
 * Small view and text helpers in static form (the payment forms' and the dispatchers' calls):
 * showing and hiding, underlining, a button that takes one tap at a time, and text normalised
 * for comparison.
 */
object ViewExtensions {
    /** How long a tapped button stays disabled, so a quick second tap sends nothing twice. */
    private const val CLICK_GUARD_MS = 1000L

    @JvmStatic
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun hide(view: View) {
        view.visibility = View.GONE
    }

    @JvmStatic
    fun setVisible(view: View, visible: Boolean) = if (visible) show(view) else hide(view)

    @JvmStatic
    fun underline(view: TextView) {
        view.paintFlags = view.paintFlags or Paint.UNDERLINE_TEXT_FLAG
    }

    /** Disables [view] for a moment after a tap. */
    @JvmStatic
    fun preventDoubleClick(view: View) {
        view.isEnabled = false
        Handler(Looper.getMainLooper()).postDelayed({ view.isEnabled = true }, CLICK_GUARD_MS)
    }

    @JvmStatic
    fun orEmpty(text: String?): String = text ?: ""

    /** [text] trimmed and upper-cased ("" for null), for comparing codes. */
    @JvmStatic
    fun normalize(text: String?): String = text.orEmpty().trim().uppercase()
}
