package app.common

/**
 * Told when a batch load finishes (the multilingual label fetch of audit.AuditLogger, the saved
 * form of a service request): onResult gets the loaded results.
 */
fun interface FormResultListener {
    fun onResult(result: List<*>)
}
