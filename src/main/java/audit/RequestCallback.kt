package audit

/** Gets the list a background fetch of AuditLogger produced (the languages of GET_LANGUAGE_TAG). */
fun interface RequestCallback {
    fun onResult(result: List<Any?>)
}
