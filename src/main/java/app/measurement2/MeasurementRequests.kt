package app.measurement2

import android.adservices.measurement.WebSourceParams
import android.adservices.measurement.WebTriggerParams

/** The requests that MeasurementClient's calls take: the adservices library's public request classes. */
typealias DeletionRequest = androidx.privacysandbox.ads.adservices.measurement.DeletionRequest
typealias WebSourceRegistrationRequest = androidx.privacysandbox.ads.adservices.measurement.WebSourceRegistrationRequest
typealias WebTriggerRegistrationRequest = androidx.privacysandbox.ads.adservices.measurement.WebTriggerRegistrationRequest

/**
 * The first step of converting a request for the platform measurement service, which
 * MeasurementClient's unsupported calls take before they fail: a deletion starts the platform
 * request's builder, a web source or trigger the list its converted params go into.
 */
object MeasurementRequests {
    fun prepareDeletionRequest(): android.adservices.measurement.DeletionRequest.Builder =
        android.adservices.measurement.DeletionRequest.Builder()

    fun prepareWebTriggerRequest(): MutableList<WebTriggerParams> = ArrayList()

    fun prepareWebSourceRequest(): MutableList<WebSourceParams> = ArrayList()
}
