package app.usage

/**
 * Told which option of a usage filter group (a FlexBoxRadioGroup) was picked, by the option's
 * view id.
 */
fun interface PresetListener {
    fun onPresetSelected(viewId: Int)
}
