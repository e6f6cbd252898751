package app.binding

import androidx.fragment.app.FragmentActivity
import app.collections.addAllFrom
import app.util.LanguageItem
import chooser.ui.DismissCallback
import chooser.ui.ItemSelectionBuilder2
import chooser.ui.OptionItemCallback
import com.pelnelio.scm.application.chooser.OptionItem

/*
 * What DialogBuilder's language chooser and view lookups call, under the names it calls them.
 */

/**
 * The language chooser's answer: the picked option (its id is a language code) is handed to
 * [onLanguage] as the LanguageItem of [languages] with that code. [kind] is kept as the chooser passes it.
 */
class LanguageOptionCallback(
    private val onLanguage: Function1<*, Unit>?,
    private val languages: List<LanguageItem>,
    val activity: FragmentActivity,
    val kind: Int
) : OptionItemCallback {
    @Suppress("UNCHECKED_CAST")
    override fun onOptionSelected(item: OptionItem) {
        val language = languages.firstOrNull { it.getLanguageCode().equals(item.getOptionId(), ignoreCase = true) } ?: return
        (onLanguage as Function1<Any?, Unit>?)?.invoke(language)
    }
}

/** Shows [items] with [selected] marked; a pick goes to [listener], closing the sheet to [dismissCallback]. */
fun ItemSelectionBuilder2.setItems(items: List<OptionItem>, listener: Any?, selected: OptionItem?, dismissCallback: DismissCallback?) {
    configureWithSelection(items, listener, selected)
    onDismissed = dismissCallback
}

/** The language's code and name (the chooser reads them as properties). */
val LanguageItem.languageCode: String get() = getLanguageCode()
val LanguageItem.language: String get() = getLanguage()

/** Java's String.concat. */
fun String.concat(other: String): String = this + other

/** The collection helpers of app.collections in the static form DialogBuilder calls (MutableCollectionsKt.addAllFrom). */
object CollectionStatics {
    @JvmStatic
    fun <T> addAllFrom(list: java.util.AbstractList<T>, elements: Array<out T>) = list.addAllFrom(elements)
}
