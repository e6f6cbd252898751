package app.stopservice

/** The request tracker as its buttons (SavedFormsClickListener) name it: its saved requests and search. */
typealias SavedFormsFragment = TicketListFragment
