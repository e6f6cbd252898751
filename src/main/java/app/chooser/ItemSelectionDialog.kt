package app.chooser

/** The single-choice picker sheet (chooser.ui.ItemSelectionBuilder2) under the name the billing-queries form uses. */
typealias ItemSelectionDialog = chooser.ui.ItemSelectionBuilder2
