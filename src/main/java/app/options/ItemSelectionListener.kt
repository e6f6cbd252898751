package app.options

/** Told that a picker's row was chosen (the option picker screens hear their rows through it). */
interface ItemSelectionListener
