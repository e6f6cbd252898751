package app.binding

/** The request tracker's binding, as TicketListFragment imports it (app.stopservice.TicketListBinding). */
typealias FragmentNotificationBinding = app.stopservice.TicketListBinding
