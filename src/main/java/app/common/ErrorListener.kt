package app.common

/**
 * The controller of a result sheet (success / transaction status sheets shown through
 * BinaryCodec.showSuccessDialog): the sheet's action buttons call onError(null, 0) instead of
 * dismissing themselves when a controller is set.
 */
fun interface ErrorListener {
    fun onError(error: Throwable?, code: Int)

    /** What a sheet's action button calls (transaction.status sheets): onError(null, 0). */
    fun notifyError() = onError(null, 0)
}
