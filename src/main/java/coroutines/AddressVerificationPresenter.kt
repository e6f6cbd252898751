package coroutines

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.ExperimentalCoroutinesApi

/** A running coroutine's result (a kotlinx Deferred), as the future bridge of com.bumptech.glide.d_2 waits on it. */
class AddressVerificationPresenter(private val deferred: Deferred<Any?>) {
    /** Runs [handler] once the coroutine has finished (with its failure, or null). */
    fun invokeOnCompletion(onCancelling: Boolean, invokeImmediately: Boolean, handler: (Throwable?) -> Unit) {
        deferred.invokeOnCompletion(handler)
    }

    /** The result of the finished coroutine. */
    @OptIn(ExperimentalCoroutinesApi::class)
    fun getCompleted(): Any? = deferred.getCompleted()
}
