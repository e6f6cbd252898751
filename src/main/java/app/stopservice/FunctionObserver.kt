package app.stopservice

/** Forwards LiveData events to a Kotlin lambda. */
class FunctionObserver(
    // Variant index; every variant behaves the same.
    @JvmField val kind: Int,
    @JvmField val callback: (Any?) -> Unit,
) : androidx.lifecycle.Observer<Any?>, kotlin.jvm.internal.FunctionAdapter {

    override fun getFunctionDelegate(): kotlin.Function<*> = callback

    override fun onChanged(value: Any?) {
        callback(value)
    }

    /**
     * Equal to any Observer that is also a FunctionAdapter wrapping an equal lambda, regardless of
     * kind, so a fresh wrapper around the same lambda matches an earlier one.
     */
    override fun equals(other: Any?): Boolean {
        val otherFunction = (other as? androidx.lifecycle.Observer<*>)
            ?.let { it as? kotlin.jvm.internal.FunctionAdapter }
            ?.getFunctionDelegate()
        return callback == otherFunction
    }

    /**
     * Hashes the lambda alone to stay consistent with equals.
     */
    override fun hashCode(): Int = callback.hashCode()
}
