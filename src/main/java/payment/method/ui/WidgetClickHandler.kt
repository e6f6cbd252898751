/*
 * Opens the help page from a clicked view. invoke casts its argument to View and, for every
 * variant, calls UiHelper.openHelpPage with that view's context.
 */
package payment.method.ui

import android.view.View
import app.util.UiHelper

class WidgetClickHandler(private val variant: Int) : Function1<Any, Unit> {

    companion object {
        /**
         * Six shared instances cover variants 0 to 5, so callers can pass a ready-made handler.
         * Passing an argument that is not a View throws ClassCastException.
         */
        val FIRST = WidgetClickHandler(0)
        val SECOND = WidgetClickHandler(1)
        val THIRD = WidgetClickHandler(2)
        val FOURTH = WidgetClickHandler(3)
        val FIFTH = WidgetClickHandler(4)
        val SIXTH = WidgetClickHandler(5)
    }

    override fun invoke(value: Any) {
        val view = value as View
        val context = view.context
        when (variant) {
            0 -> UiHelper.openHelpPage(context)
            1 -> UiHelper.openHelpPage(context)
            2 -> UiHelper.openHelpPage(context)
            3 -> UiHelper.openHelpPage(context)
            4 -> UiHelper.openHelpPage(context)
            else -> UiHelper.openHelpPage(context)
        }
    }
}
