/*
 * When run, it sets the app bar's elevation to toolbarData.elevation; mode makes no difference,
 * because both branches apply the same value.
 */
package app.base

import app.view2.ViewCompatHelper
import com.google.android.material.appbar.AppBarLayout

class ToolbarOffsetRunnable(
    val appBarLayout: AppBarLayout,
    val toolbarData: ToolbarConfig,
    val mode: Int
) : Runnable {
    override fun run() {
        when (mode) {
            0 -> ViewCompatHelper.setElevation(appBarLayout, toolbarData.elevation)
            else -> ViewCompatHelper.setElevation(appBarLayout, toolbarData.elevation)
        }
    }
}
