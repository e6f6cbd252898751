package history

/** An operation that reports its states (in progress, [SuccessState], [FailureState]); it starts at [INITIAL_STATE]. */
interface HistoryType {
    companion object {
        /** The state an operation starts in: in progress. */
        @JvmField
        val INITIAL_STATE: Any = InProgressState()
    }
}

/** An operation still running. */
class InProgressState {
    override fun toString() = "IN_PROGRESS"
}

/** An operation that finished. */
class SuccessState {
    override fun toString() = "SUCCESS"
}

/** An operation that failed with [error]. */
class FailureState(@JvmField val error: Throwable) {
    override fun toString() = "FAILURE (${error.message})"
}
