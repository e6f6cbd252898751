/*
 * Models one expandable options card: a title, its option list and owning fragment, plus the
 * expansion state that the adapter delegate flips on header clicks. Equality covers every field,
 * including that state.
 */
package app.billing.module

import androidx.fragment.app.Fragment
import adapter.AdapterItem
import com.pelnelio.scm.application.chooser.OptionItem

class YouMayAlsoModuleData(val title: String, val options: ArrayList<OptionItem>, val fragment: Fragment, pos: Int): AdapterItem {
    /** The card of [options] for [fragment] (the first position). */
    constructor(title: String, options: List<OptionItem>, fragment: Fragment) : this(title, ArrayList(options), fragment, 0)

    /**
     * Always false, so option rows built from this card are never underlined.
     */
    val isTextUnderline = false
    /**
     * Mutable UI state that the delegate reads on bind and flips on header clicks; it survives
     * rebinding only while the same instance stays in the item list.
     */
    var isExpanded = false

    /**
     * isExpanded takes part here and in hashCode, so a toggled card no longer equals a copy taken
     * before the toggle, and its hash changes too.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is YouMayAlsoModuleData) return false

        if (title != other.title) return false
        if (options != other.options) return false
        if (isTextUnderline != other.isTextUnderline) return false
        if (fragment != other.fragment) return false
        if (isExpanded != other.isExpanded) return false

        return true
    }

    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + options.hashCode()
        result = 31 * result + isTextUnderline.hashCode()
        result = 31 * result + fragment.hashCode()
        result = 31 * result + isExpanded.hashCode()
        return result
    }

    override fun toString(): String {
        return "ModuleData(title=$title, options=$options, isTextUnderline=$isTextUnderline, fragment=$fragment, isExpanded=$isExpanded)"
    }
}
