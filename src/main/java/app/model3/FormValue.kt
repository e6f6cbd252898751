package app.model3

/**
 * One answer of a form field: id is the selected key (an option's name, also read as key) and
 * value the stored text or JSON (also read as text).
 */
class FormValue(var id: String, @JvmField var value: String) {
    /**
     * Same as assigning value.
     */
    fun setValue(value: String) {
        this.value = value
    }

    val key: String
        get() = id

    val text: String
        get() = value

    /** The stored text, as the dependent-field label reads it (JSON for phone answers). */
    val json: String
        get() = value

    /** Stores [text] as the answer; null stores an empty answer. */
    fun applyValue(text: String?) {
        value = text ?: ""
    }
}
