package app.navigation

import android.graphics.drawable.Drawable
import app.ui.TextDrawable

class NavItemData(
    val id: String,
    val label: String,
    icon: TextDrawable?,
    var checked: Boolean
) {
    /** The module id, as the bottom bar reads it. */
    val itemId: String get() = id

    /**
     * The TextDrawable is exposed only through its Drawable type.
     */
    val icon: Drawable? = icon

    /**
     * Only id and label are shown. The icon and checked state are left out.
     */
    override fun toString(): String {
        return "ID: $id, Label: $label"
    }
}
