package outcome

import android.os.OutcomeReceiver
import androidx.core.os.asOutcomeReceiver
import kotlin.coroutines.Continuation

/**
 * The OutcomeReceiver that resumes a suspended call with the platform service's result or error
 * (MeasurementClient): androidx.core's public Continuation.asOutcomeReceiver().
 */
@Suppress("FunctionName")
fun <R, E : Throwable> ContinuationReceiver(continuation: Continuation<R>): OutcomeReceiver<R, E> =
    continuation.asOutcomeReceiver()
