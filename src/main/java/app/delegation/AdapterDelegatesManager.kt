package app.delegation

/** The row delegates of a list by view type (app.adapter.AdapterDelegates). */
typealias AdapterDelegatesManager = app.adapter.AdapterDelegates
