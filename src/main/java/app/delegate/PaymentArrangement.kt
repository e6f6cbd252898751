package app.delegate

/** Something held while a posted task runs and released after it (SwitchRunnable kind 26). */
fun interface PaymentArrangement {
    fun release()
}
