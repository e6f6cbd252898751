package app.tickets

/** A row of the request lists (TRACK_REQUEST_LIST), as the request list screen imports it. */
typealias Ticket = com.pelnelio.scm.module.message.model.TrackRequestResponse
