package app.chooser

/** A row of a chooser list and the value it stands for. */
class ChooserRow(val value: String?)

/** Told which value of a chooser list was chosen. */
fun interface ChooserListener {
    fun onItemSelected(value: String?)
}
