package app.model2

/** A tracked request's details (TRACK_REQUEST_DETAIL), as the request detail's observer imports it. */
typealias DataResponse = message.model.DataResponse
