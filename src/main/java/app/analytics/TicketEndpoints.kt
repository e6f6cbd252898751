package app.analytics

import app.request.RequestEndpoints

/** Paths of the connect-me lookups the contact screens make. */
object TicketEndpoints {
    /** GET_CATEGORY_LIST: GET with the Status/isTopic/type headers and the uid query. */
    const val GET_CATEGORY_LIST = RequestEndpoints.baseUrl + "Categories"
}
