package payment

/** Hands an outcome to its [listener] (DrawableBuilder.dispatch). */
class ResultCallback(val listener: ResultListener, val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) = listener.onResult(value)
}
