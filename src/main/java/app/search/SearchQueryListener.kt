package app.search

/** Hears the query typed into a list's search field: [filterItems] narrows the list to it. */
fun interface SearchQueryListener {
    fun filterItems(query: String?)
}
