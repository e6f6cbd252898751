/*
 * Wraps the measurement client's status query and its source and trigger registration so they
 * return ListenableFuture results. getMeasurementApiStatus, registerSource and registerTrigger
 * each create a new coroutine scope on the IO dispatcher, run the client call in it through
 * CoroutineLauncher.launchAsync, and return what d_2.b makes of that launch. measurementApi is the
 * only state the class holds.
 */
package app.measurement

import app.coroutines.CoroutineLauncher
import app.coroutines.CoroutineScopes
import coroutines2.IoDispatcher
import concurrent.ListenableFuture
import app.measurement2.DeletionRequest
import app.measurement2.MeasurementClient
import app.measurement2.WebSourceRegistrationRequest
import app.measurement2.WebTriggerRegistrationRequest
import android.net.Uri
import android.view.InputEvent
import com.bumptech.glide.d_2

/**
 * The client is fixed at construction and is the only object the launched blocks touch.
 */
class MeasurementManagerFutures(
    val measurementApi: MeasurementClient
) {
    /**
     * A new scope is built on every call, so concurrent requests share nothing except
     * measurementApi.
     */
    fun getMeasurementApiStatus(): ListenableFuture<Int> =
        d_2.b(
            CoroutineLauncher.launchAsync(
                CoroutineScopes.create(IoDispatcher.dispatcher),
                null,
                { measurementApi.getStatus() },
                3
            )
        )

    /**
     * inputEvent may be null and is passed to the client unchanged inside the launched block.
     */
    fun registerSource(
        attributionSource: Uri,
        inputEvent: InputEvent?
    ): ListenableFuture<Unit> =
        d_2.b(
            CoroutineLauncher.launchAsync(
                CoroutineScopes.create(IoDispatcher.dispatcher),
                null,
                { measurementApi.registerSource(attributionSource, inputEvent) },
                3
            )
        )

    fun registerWebSource(
        request: WebSourceRegistrationRequest
    ): ListenableFuture<Unit> =
        throw NullPointerException()

    /**
     * Uses the same launch pattern as registerSource, but only the trigger Uri reaches the client.
     */
    fun registerTrigger(
        trigger: Uri
    ): ListenableFuture<Unit> =
        d_2.b(
            CoroutineLauncher.launchAsync(
                CoroutineScopes.create(IoDispatcher.dispatcher),
                null,
                { measurementApi.registerTrigger(trigger) },
                3
            )
        )

    fun registerWebTrigger(request: WebTriggerRegistrationRequest): ListenableFuture<Unit> =
        throw NullPointerException()

    fun deleteRegistrations(deletionRequest: DeletionRequest): ListenableFuture<Unit> =
        throw NullPointerException()
}
