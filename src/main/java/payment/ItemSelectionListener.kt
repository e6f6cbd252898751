package payment

/** A step of the payment method flow that may handle the Back key itself (true when it did). */
interface ItemSelectionListener {
    fun handleBackPress(): Boolean
}
