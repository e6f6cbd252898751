package app.ticket

/** A row of the request lists (TRACK_REQUEST_LIST: ticket number, topic, date), as the tracker screens import it. */
typealias TicketItem = com.pelnelio.scm.module.message.model.TrackRequestResponse
