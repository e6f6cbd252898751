package app.modules

import app.language.NotificationType

/** The modules each menu section lists (the pre-login support options: the FAQ, contact us, the request tracker, legal). */
object ModuleLoader {
    private val sections: Map<String, List<String>> = mapOf(
        "PRE_CONTACT_SUPPORT" to listOf("FAQ", "CONTACT_US", "CONNECT_ME_REQUEST_TRACKER", "LEGAL")
    )

    /** Adds the modules of [section] to [moduleList] (after what it holds); an unknown section adds none. */
    @JvmStatic
    fun loadItemsFromSections(section: String, moduleList: ArrayList<NotificationType>) {
        for (moduleId in sections[section].orEmpty()) moduleList.add(NotificationType(moduleId))
    }
}
