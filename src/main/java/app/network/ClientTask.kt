package app.network

/** A task run for a Braintree client (NetworkRequestHandler.dispatchResult posts one). */
class ClientTask(val kind: Int, val client: Any?, private val task: Runnable) : Runnable {
    override fun run() = task.run()
}
