package app.base

/**
 * A flow screen that handles Back itself: it steps back within the flow and returns true, or
 * returns false to let its host close it.
 */
interface PaymentFlowListener {
    fun shouldInterceptBack(): Boolean
}
