package result

/** The state of a list load that a view model posts to its observers. */
enum class ResultStatus { COMPLETED }

/** One load result posted on a [viewmodel.ViewModelHolder]'s events: its status and the items loaded. */
class ResultEvent(val status: ResultStatus, val data: List<*>)
