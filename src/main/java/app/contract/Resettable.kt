package app.contract

import callbacks.PaymentCallbacks

/**
 * A step of a stepper flow (it reads the flow's data through PaymentCallbacks) that its host can
 * put back to its first state.
 */
interface Resettable : PaymentCallbacks {
    fun onReset()
}
