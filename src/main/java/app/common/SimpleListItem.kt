package app.common

/**
 * A numeric id paired with display text; both are mutable.
 */
data class SimpleListItem(var id: Int, var text: String) {
    /** An empty row, filled in by its id and text (the legal links list). */
    constructor() : this(0, "")
}
