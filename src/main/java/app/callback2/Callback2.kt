package app.callback2

import android.view.View

/** A view command ([perform]: true when handled) and the switch of touch input on the screen. */
interface Callback2 {
    fun perform(view: View): Boolean

    fun enableTouch()

    fun disableTouch()
}
