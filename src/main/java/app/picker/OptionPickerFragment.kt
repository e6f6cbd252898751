package app.picker

import androidx.fragment.app.DialogFragment
import app.options.ItemSelectionListener
import com.pelnelio.scm.application.chooser.OptionItem

/**
 * A screen with a single-choice option picker shown in a sheet ([optionDialog]): a chosen row
 * becomes [selectedOption], the screen redraws it ([updateSelection]) and reacts ([onOptionChanged]).
 */
interface OptionPickerFragment : ItemSelectionListener {
    var selectedOption: OptionItem?
    val optionDialog: DialogFragment?
    fun updateSelection()
    fun onOptionChanged()
}
