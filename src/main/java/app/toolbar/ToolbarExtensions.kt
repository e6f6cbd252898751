package app.toolbar

import android.app.Activity
import android.view.Menu
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.base.ToolbarConfig
import com.pelnelio.scm.R

/**
 * Draws [config] into the toolbar (R.id.toolbar) of [view], a sheet's own layout: the centre text
 * as the title, the left item as the navigation button, the right items as menu entries.
 */
fun Activity.applyToolbar(config: ToolbarConfig, view: View) {
    val toolbar = view.findViewById<View>(R.id.toolbar) as? Toolbar ?: return
    toolbar.title = if (config.centerTextEnabled) config.centerText else null
    if (config.leftItemEnabled || config.hasNavigation) {
        toolbar.navigationContentDescription = config.leftItemText
        toolbar.setNavigationOnClickListener(config.leftItemListener ?: config.navigationListener)
    } else {
        toolbar.navigationIcon = null
    }
    toolbar.menu.clear()
    config.rightItems?.forEachIndexed { index, item ->
        toolbar.menu.add(Menu.NONE, index, index, item.title).setOnMenuItemClickListener {
            item.listener?.onClick(toolbar)
            true
        }
    }
}
