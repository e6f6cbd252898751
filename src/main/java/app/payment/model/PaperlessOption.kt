package app.payment.model

/**
 * An account's paperless billing choice; [code] is the number the server keeps as
 * "paperlessOption" (0 paper bill only, 1 paperless, 2 both).
 */
enum class PaperlessOption(val code: Int) {
    UN_ENROLLED(0),
    ENROLLED(1),
    BOTH(2);

    /** The code sent in the paperless update request. */
    val value: Int get() = code

    /** The code stored on a CustomerAccount. */
    val paperlessOption: Int get() = code

    val isEnrolled: Boolean get() = this != UN_ENROLLED

    /**
     * Maps a stored code back to its option; an unknown code is treated as not enrolled.
     */
    companion object CodeMapper {
        val codeMapper: CodeMapper get() = this

        fun fromCode(code: Int): PaperlessOption = values().firstOrNull { it.code == code } ?: UN_ENROLLED

        fun fromValue(code: Int): PaperlessOption = fromCode(code)
    }
}
