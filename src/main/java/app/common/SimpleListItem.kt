package app.common

/**
 * A numeric id paired with display text; both are mutable.
 */
data class SimpleListItem(var id: Int, var text: String)
