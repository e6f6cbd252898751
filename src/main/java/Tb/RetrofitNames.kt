package Tb

import java.lang.reflect.Type
import java.util.concurrent.CompletableFuture
import retrofit2.Call
import retrofit2.Callback
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Response

// Retrofit's call types under the scrambled names the program's callbacks and adapters use.

typealias d_2 = Call<Any?>
typealias w_2 = Call<Any?>
typealias N_2 = Response<Any?>

/** Retrofit's Callback: i is told the response, o the failure. */
interface f_2 : Callback<Any?> {
    fun i(call: d_2, response: N_2)
    fun o(call: d_2, t: Throwable)

    override fun onResponse(call: Call<Any?>, response: Response<Any?>) = i(call, response)
    override fun onFailure(call: Call<Any?>, t: Throwable) = o(call, t)
}

/** Retrofit's CallAdapter: m is the response type, q adapts a call. */
interface g_2 : CallAdapter<Any?, Any> {
    fun m(): Type
    fun q(call: w_2): Any

    override fun responseType(): Type = m()
    override fun adapt(call: Call<Any?>): Any = q(call)
}

/** The future a call completes with its body; cancelling it cancels the call. */
class h_2(private val call: Call<Any?>) : CompletableFuture<Any?>() {
    override fun cancel(mayInterruptIfRunning: Boolean): Boolean {
        if (mayInterruptIfRunning) call.cancel()
        return super.cancel(mayInterruptIfRunning)
    }
}

/**
 * Sends the call; its body completes the future that [listener] holds as its target (a
 * CompletableFuture), an unsuccessful response or a failure completes it exceptionally.
 */
fun Call<Any?>.h(listener: app.dispatch.TaskDispatcher) {
    @Suppress("UNCHECKED_CAST")
    val future = listener.target as CompletableFuture<Any?>
    enqueue(object : Callback<Any?> {
        override fun onResponse(call: Call<Any?>, response: Response<Any?>) {
            if (response.isSuccessful) future.complete(response.body()) else future.completeExceptionally(HttpException(response))
        }

        override fun onFailure(call: Call<Any?>, t: Throwable) {
            future.completeExceptionally(t)
        }
    })
}
