package app.popup

import android.widget.PopupWindow

/** The owner of a popup window: the window while it is shown, and who hears that it closed. */
interface PopupController {
    var popupWindow: PopupWindow?
    val onDismissListener: PopupWindow.OnDismissListener?
}
