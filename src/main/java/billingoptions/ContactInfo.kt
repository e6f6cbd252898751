package billingoptions

/** Hears which option of an options card ("you may also") was tapped: its label and module id. */
interface ContactInfo {
    fun onOptionClicked(label: String, optionId: String)
}
