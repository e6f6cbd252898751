package app.list

/** The list screen a row tap of a list belongs to ([target]); the row's click listener reaches it through this. */
class MultiSelectList(val target: Any?)
