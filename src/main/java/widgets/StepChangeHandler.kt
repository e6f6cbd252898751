package widgets

/** The stepper's step listener of a multi-step form (kind 6) under the name the hub callbacks import. */
typealias StepChangeHandler = app.binding.StepChangeListener
