package resource

/** Where a search stands: running, done, or failed. */
enum class Status { LOADING, COMPLETE, ERROR }

/** A search's state and what it found. */
class Resource(val status: Status, val data: Any?)
