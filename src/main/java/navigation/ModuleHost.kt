package navigation

import android.os.Bundle

/**
 * A screen that opens modules (module id to screen): the activities and the tab hosts. Every
 * BaseActivity is one; an activity with its own module map overrides [openModule].
 */
interface ModuleHost {
    /** Shows module [moduleId] with [bundle] as its arguments. */
    fun openModule(bundle: Bundle?, moduleId: String)

    /** Opens module [moduleId] (the screens' name for openModule). */
    fun navigateTo(bundle: Bundle?, moduleId: String) = openModule(bundle, moduleId)

    /** The host's first module is on screen. */
    fun onModuleReady() {}

    /** A module the host showed was closed. */
    fun onModuleDismissed() {}

    /** A tab host found no tabs to show (UsageTabsFragment). */
    fun onEmptyTabs() {}

    /** A module the host ran has finished (the wallet payment screen overrides it). */
    fun onModuleFinished() {}
}
