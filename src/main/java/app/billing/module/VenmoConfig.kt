package app.billing.module

/**
 * Receives the option picked on a "you may also" card (YouMayAlsoAdapterDelegate): its label and
 * module id.
 */
interface VenmoConfig {
    fun onOptionSelected(label: String, optionId: String)
}
