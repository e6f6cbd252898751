package app.animation

import android.view.View

/**
 * The relative padding of [view] that window insets set: [setValues] applies start, top, end and
 * bottom to the view.
 */
class InsetsState(val view: View) {
    var start: Int = view.paddingStart
    var top: Int = view.paddingTop
    var end: Int = view.paddingEnd
    var bottom: Int = view.paddingBottom

    fun setValues() {
        view.setPaddingRelative(start, top, end, bottom)
    }
}
