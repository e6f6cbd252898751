package app.help

import app.language.NotificationType

/**
 * Told which module tile of a ModuleListAdapter list was tapped.
 */
interface ModuleCallback {
    fun onModuleClick(item: NotificationType)
}
