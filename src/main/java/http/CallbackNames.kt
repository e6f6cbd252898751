package http

import java.util.concurrent.Executor

// Retrofit's call and callback types under the names the merged callback holders use.

typealias Call = retrofit2.Call<Any?>

typealias Response = retrofit2.Response<Any?>

/** A Retrofit callback whose response goes to [onResult]. */
interface CallbackSource : retrofit2.Callback<Any?> {
    fun onResult(call: Call, response: Response)

    override fun onResponse(call: Call, response: Response) = onResult(call, response)
}

/** A call whose callbacks run on [callbackExecutor]; the rest goes to [delegate]. */
class ExecutorCallbackCall(@JvmField val callbackExecutor: Executor, @JvmField val delegate: Call) : Call by delegate
