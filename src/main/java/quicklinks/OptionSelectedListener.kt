package quicklinks

import app.help.ModuleCallback
import app.language.NotificationType

/** Hears which option of an option grid (ModuleListAdapter) was tapped. */
interface OptionSelectedListener : ModuleCallback {
    fun onOptionSelected(option: common.SelectableOption)

    override fun onModuleClick(item: NotificationType) = onOptionSelected(item)
}
