package app.menu

import android.graphics.drawable.Drawable

/**
 * One row of the dashboard's menu tab: the module it opens, its title and its icon.
 */
class MenuItemData(val id: String, val title: String, val icon: Drawable?)
