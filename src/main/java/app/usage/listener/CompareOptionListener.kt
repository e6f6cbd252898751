package app.usage.listener

/** A screen that takes the compare option picked in the usage compare picker (its code). */
fun interface CompareOptionListener {
    fun onOptionSelected(value: String)
}
