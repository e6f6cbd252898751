package app.options

import com.pelnelio.scm.application.chooser.OptionItem

/** One option of a picker list, as a row item of a delegate adapter (shown by its title). */
class OptionListItem(val option: OptionItem) {
    override fun toString(): String = option.getTitle().orEmpty()
}
