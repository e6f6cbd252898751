package chooser.ui

/** Told which option of the picker sheet (ItemSelectionDialogFragment) was chosen. */
typealias ItemSelectionListener = OptionItemCallback
