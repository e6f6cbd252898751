package app.util

import app.util4.StringResolver

/** Screen labels by their label key (the multilingual texts the app downloads), e.g. "NOTIFICATION_PREFF". */
object ContactInfo {
    @JvmStatic
    fun getLabel(controlId: String): String = StringResolver.getLabel(controlId, "").orEmpty()
}
