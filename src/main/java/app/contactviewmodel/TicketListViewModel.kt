package app.contactviewmodel

/** The request tracker's view model: the connect-me requests of ContactSupportViewModel. */
typealias TicketListViewModel = app.contactsupport.ContactSupportViewModel
