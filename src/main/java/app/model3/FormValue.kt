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

    var text: String
        get() = value
        set(v) { value = v }

    /** The selected key, as the start form compares a choice. */
    val code: String
        get() = id

    /** The stored text, as the dependent-field label reads it (JSON for phone answers). */
    val json: String
        get() = value

    /** The selected key, as the link-account form compares the registration type. */
    val label: String
        get() = id

    /** The selected key (the start form's handlers read it as c()). */
    fun c(): String = id

    /** Stores [text] as the answer; null stores an empty answer. */
    fun applyValue(text: String?) {
        value = text ?: ""
    }
}
