package monitoring

/** Monitoring annotations of a primitive set: Tink's own class. */
typealias MonitoringAnnotations = com.google.crypto.tink.internal.MonitoringAnnotations
