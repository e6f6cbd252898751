package tasks

/** The answer of a finished remote operation. */
class OperationResult(val code: Int)

/** A remote operation waiting for its answer: its state holds the completion to set. */
class PendingOperation(val state: State) {
    class State(val completion: Any?)
}
