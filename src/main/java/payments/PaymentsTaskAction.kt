package payments

// Stand-in for the Google Pay service call (a payment service that is not rebuilt): the readiness check answers false.

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import wallet.PayClientOptions
import wallet.ReadyToPayRequest

/** A Google Pay API call: kind 22 asks whether the user can pay with [request]; Google Pay is not available here. */
class PaymentsTaskAction(val request: ReadyToPayRequest, val kind: Int) {
    fun run(options: PayClientOptions): Task<Boolean> = Tasks.forResult(false)
}
