package app.track

/** A tracked request (ticket) of the contact-us list, under the name ItemMenuClickListener imports. */
typealias TicketItem = com.pelnelio.scm.module.message.model.TrackRequestResponse
