package chooser.ui

import com.pelnelio.scm.application.chooser.OptionItem

/**
 * Receives the option that the user picks in an option list.
 */
interface OptionItemCallback {
    fun onOptionSelected(item: OptionItem)
}
