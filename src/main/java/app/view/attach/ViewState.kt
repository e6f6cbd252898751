/*
 * Captures a view's four paddings and, when its layout params carry margins, its four margins.
 * Missing layout params, or params without margins, give zero margins.
 */
package app.view.attach

import android.view.View
import android.view.ViewGroup

/** Padding and margin insets of a view. */
data class ViewState(val paddings: EdgeInsets, val margins: EdgeInsets) {
    constructor(view: View) : this(
        EdgeInsets(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom),
        margins = view.layoutParams.let { lp ->
            if (lp is ViewGroup.MarginLayoutParams)
                EdgeInsets(lp.leftMargin, lp.topMargin, lp.rightMargin, lp.bottomMargin)
            else EdgeInsets.ZERO
        },
    )
}
