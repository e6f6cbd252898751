package app.request

import app.query.QueryParam

/** The query parameters of a weather request, in order; [kind] tells the request kinds apart. */
class RequestParams(val kind: Int) {
    val items = ArrayList<QueryParam>()
}
