package app.contactrepository

import app.request.ApiEndpoints

/** The connect-me request addresses the request tracker sends to. */
object ContactUsUrls {
    /** TRACK_REQUEST_DETAIL: POST {uuid, ticketNumber} or {token}. */
    const val TRACK_REQUEST_DETAIL_URL = ApiEndpoints.TRACK_REQUEST_DETAIL

    /** TRACK_REQUEST_LIST: POST {uuid}. */
    const val TRACK_REQUEST_LIST_URL = ApiEndpoints.TRACK_REQUEST_LIST
}
