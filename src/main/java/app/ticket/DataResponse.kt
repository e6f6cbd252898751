package app.ticket

/** A tracked request's details (TRACK_REQUEST_DETAIL), under the package the tracker screens import. */
typealias DataResponse = message.model.DataResponse
