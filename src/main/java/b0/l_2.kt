package b0

import android.widget.PopupWindow
import androidx.core.widget.PopupWindowCompat

/** PopupWindow helpers under the name the autocomplete popup calls (androidx PopupWindowCompat). */
object l_2 {
    /** Sets the popup window's layout type (1002: a sub-panel of its anchor's window). */
    @JvmStatic
    fun d(window: PopupWindow, layoutType: Int) = PopupWindowCompat.setWindowLayoutType(window, layoutType)
}
