package app.measurement2

import android.adservices.measurement.MeasurementManager
import android.content.Context
import android.net.Uri
import android.view.InputEvent
import executor.DirectExecutor
import kotlinx.coroutines.suspendCancellableCoroutine
import outcome.ContinuationReceiver

class MeasurementClient(context: Context) {
    /**
     * Looked up once per client; every call below assumes the service exists on this device.
     */
    private val manager: MeasurementManager = context.getSystemService(
        MeasurementManager::class.java
    )!!

    /** Not supported: prepares the request and then fails with a NullPointerException. */
    suspend fun registerWebTrigger(request: WebTriggerRegistrationRequest) {
        suspendCancellableCoroutine<Any> {
            MeasurementRequests.prepareWebTriggerRequest()
            // Throws inside the suspend block, so the caller sees a NullPointerException and the
            // coroutine never resumes normally.
            throw NullPointerException()
        }
    }

    /** Returns the measurement API status code (see [MeasurementManager.MEASUREMENT_API_STATE_ENABLED] etc.). */
    suspend fun getStatus(): Int = suspendCancellableCoroutine {
        // The direct executor runs the result callback on whatever thread the manager delivers it,
        // and the receiver resumes this coroutine with it.
        manager.getMeasurementApiStatus(DirectExecutor(0), ContinuationReceiver(it))
    }

    /** Registers an attribution source. */
    suspend fun registerSource(attributionSource: Uri, inputEvent: InputEvent?) {
        suspendCancellableCoroutine<Any> {
            // A null input event is passed through unchanged to the manager.
            manager.registerSource(attributionSource, inputEvent, DirectExecutor(0), ContinuationReceiver(it))
        }
    }

    /** Registers an attribution trigger. */
    suspend fun registerTrigger(trigger: Uri) {
        suspendCancellableCoroutine<Any> {
            manager.registerTrigger(trigger, DirectExecutor(0), ContinuationReceiver(it))
        }
    }


    /** Not supported: prepares the request and then fails with a NullPointerException. */
    suspend fun deleteRegistrations(deletionRequest: DeletionRequest) {
        suspendCancellableCoroutine<Any> {
            MeasurementRequests.prepareDeletionRequest()
            throw NullPointerException()
        }
    }

    /** Not supported: prepares the request and then fails with a NullPointerException. */
    suspend fun registerWebSource(registrationRequest: WebSourceRegistrationRequest) {
        suspendCancellableCoroutine<Any> {
            MeasurementRequests.prepareWebSourceRequest()
            throw NullPointerException()
        }
    }

}
