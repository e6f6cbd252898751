package app.query

/** One query parameter of a weather request. */
class QueryParam(val name: String, val value: String)
