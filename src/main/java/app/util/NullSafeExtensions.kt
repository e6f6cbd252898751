package app.util

/** The text, or "" for none. */
fun String?.orEmptyText(): String = this ?: ""

/** The number, or 0 for none. */
fun Int?.orZero(): Int = this ?: 0

/** The text, or "" for none (the top-level form of AppUtils.emptyIfNull). */
fun emptyIfNull(value: String?): String = value ?: ""
