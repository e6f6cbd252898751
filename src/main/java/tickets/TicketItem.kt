package tickets

/** A row of the request lists (TRACK_REQUEST_LIST), as the contact-us search imports it. */
typealias TicketItem = com.pelnelio.scm.module.message.model.TrackRequestResponse
