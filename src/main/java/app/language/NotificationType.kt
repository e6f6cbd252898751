package app.language

import app.ui.TextDrawable
import app.util.ModuleRegistry

/**
 * An entry for the [languageTag]. Without a given name or priority, the values registered for
 * the tag are used.
 **/
internal class NotificationType(
        val languageTag: String,
        name: String = "",
        priority: Int = -1
){
    /**
     * An empty name falls back to the title registered for the tag.
     */
    val displayName = if (name.isEmpty()) ModuleRegistry.getModuleTitle(languageTag) else name
    val locale: TextDrawable = ModuleRegistry.createMenuTile(languageTag)
    /**
     * -1 means unset. A tag with no registered id also yields -1.
     */
    val priority = if (priority == -1) ModuleRegistry.moduleTitleIds[languageTag] ?: -1 else priority
    override fun toString(): String = displayName
}
