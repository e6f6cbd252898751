package appcompat

import menu.MenuBuilder

/** A panel of the window (its feature id) and the menu it shows. */
class BottomSheetItem(val featureId: Int) {
    var menu: MenuBuilder? = null
}
