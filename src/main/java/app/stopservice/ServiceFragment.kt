package app.stopservice

/** The services screen with its tabs, as TabSelectionListener kind 0 names it. */
typealias ServiceFragment = ServicesHostFragment
