package app.result

/** How a list load ended. */
enum class ResultStatus { SUCCESS }

/** A list load's outcome as a view model posts it: its status and the items. */
class ResultEvent(val status: ResultStatus, val data: List<*>?)
