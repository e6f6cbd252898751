package ui

import android.view.View

/** Small view and text helpers of the screens. */
object UtilExtensions {
    @JvmStatic
    fun showView(view: View) {
        view.visibility = View.VISIBLE
    }

    @JvmStatic
    fun trim(text: String?): String = text?.trim().orEmpty()

    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = text.isNullOrEmpty()
}
