package click

/** Receives changed or added items (app.callback3.ClickListener). */
typealias ClickListener = app.callback3.ClickListener
