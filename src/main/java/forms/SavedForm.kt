package forms

/** A saved (not yet sent) service request form: its id and its title. */
class SavedForm(val id: String, val title: String)
