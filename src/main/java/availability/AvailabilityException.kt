package availability

/** Google Play services is missing or too old (its status code); the SDK's own exception. */
typealias AvailabilityException = com.google.android.gms.common.GooglePlayServicesNotAvailableException
