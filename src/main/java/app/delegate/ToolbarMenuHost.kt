package app.delegate

import android.view.Window
import androidx.appcompat.widget.Toolbar

/** A screen whose toolbar menu reports to its window: the window callback and the toolbar. */
class ToolbarMenuHost(val windowCallback: Window.Callback, val toolbarWrapper: ToolbarWrapper)

/** The toolbar of a menu host. */
class ToolbarWrapper(val toolbar: Toolbar)

/** Whether the toolbar's overflow menu is showing. */
fun Toolbar.q(): Boolean = isOverflowMenuShowing
