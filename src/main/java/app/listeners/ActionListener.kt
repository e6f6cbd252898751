package app.listeners

/** A single action callback (accountselector.ActionListener). */
typealias ActionListener = accountselector.ActionListener
