package app.delegate

import android.view.Window
import appcompat.BottomSheetItem
import menu.MenuBuilder

/** The host of a window's panels: the panel list, their state and how a panel is closed. */
interface BottomSheetHost {
    val mModuleList: Array<BottomSheetItem?>?
    val isMenuVisible: Boolean
    val isMenuOpen: Boolean
    val window: Window

    fun replaceItem(featureId: Int, item: BottomSheetItem, menu: MenuBuilder)

    fun onTerminate(item: BottomSheetItem, allMenusAreClosing: Boolean)
}
