package app.module.adapter

import app.forms.ChipViewHolder

/**
 * The module shared by the account rows of the account dropdown (ModuleAdapterDelegate type 0):
 * [chipHolder] holds the last bound row, whose selected state follows the chosen account.
 */
class AccountSelectionModule {
    var chipHolder: ChipViewHolder? = null
}

/** The module of a checkbox row (CheckboxViewHolder); the row keeps no state beyond its views. */
class CheckboxModule

/** The module of an information row (InfoViewHolder); the row keeps no state beyond its views. */
class InfoModule

/** The module of a disclaimer row (DisclaimerViewHolder); the row keeps no state beyond its views. */
class DisclaimerModule

/** The module of a data row (ModuleFactory.DATA); the row keeps no state beyond its views. */
class DataModule
