package app.help

import app.util.AppUtils
import com.pelnelio.scm.application.widget.IconTextView

/**
 * AppUtils.styleIcon for a module tile's glyph: the circle background and size, and the glyph
 * drawn in [tintColor] (the adapter's icon colour).
 */
fun AppUtils.styleIcon(view: IconTextView, minHeight: Int, minWidth: Int, backgroundRes: Int, tintColor: Int) {
    styleIcon(view, minHeight, minWidth, backgroundRes)
    view.setTextColor(tintColor)
}
