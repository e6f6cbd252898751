package braintree

import app.binding.ClickHandler
import app.network.NetworkRequestHandler
import client.ClientContext
import hashing.ObjectHasher
import result.ResultHandler

/** Hands a tokenized payment method to the waiting screen's result handler (NetworkRequestHandler.dispatchResult, on the client's thread). */
class DispatchTask(val kind: Int, private val handler: NetworkRequestHandler, private val nonce: ObjectHasher) : Runnable {
    override fun run() {
        val context = (handler.first as ClickHandler<*>).target as ClientContext
        (context.resultHandler as ResultHandler).onResult(nonce)
    }
}
