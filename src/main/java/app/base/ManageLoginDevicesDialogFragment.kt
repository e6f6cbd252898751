package app.base

import app.binding.ToolbarHelper

/**
 * Draws a screen's ToolbarConfig into its layout's toolbar row (app.binding.ToolbarHelper: the
 * LinearLayout @id/dialogToolbar, when the layout has one).
 */
class ManageLoginDevicesDialogFragment(private val activity: BaseActivity) {

    fun apply(config: ToolbarConfig) {
        ToolbarHelper.applyToolbarIfNeeded(activity, config, activity.window.decorView)
    }

    companion object {
        @JvmStatic
        fun applyToolbar(activity: BaseActivity, config: ToolbarConfig) {
            ManageLoginDevicesDialogFragment(activity).apply(config)
        }
    }
}
