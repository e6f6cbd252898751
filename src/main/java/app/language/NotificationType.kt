package app.language

import app.ui.TextDrawable
import app.util.ModuleRegistry

/**
 * An entry for the [languageTag]. Without a given name or priority, the values registered for
 * the tag are used.
 **/
class NotificationType(
        val languageTag: String,
        priority: Int = -1,
        title: String = ""
){
    /**
     * An empty name falls back to the title registered for the tag.
     */
    val displayName = if (title.isEmpty()) ModuleRegistry.getModuleTitle(languageTag) else title
    val locale: TextDrawable? = ModuleRegistry.createMenuTile(languageTag)
    /**
     * -1 means unset. A tag with no registered id also yields -1.
     */
    val priority = if (priority == -1) ModuleRegistry.moduleTitleIds[languageTag] ?: -1 else priority

    /** The module id, under the names the menus, tabs and lists read it by. */
    val id: String get() = languageTag
    val key: String get() = languageTag
    val itemId: String get() = languageTag
    val label: String get() = displayName
    val icon: TextDrawable? get() = locale
    val type: String get() = languageTag
    val code: String get() = languageTag
    val categoryId: String get() = languageTag
    val moduleId: String get() = languageTag
    val title: String get() = displayName

    override fun toString(): String = displayName
}
