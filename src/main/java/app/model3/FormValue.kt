package app.model3

class FormValue(var id: String, @JvmField var value: String?) {
    /**
     * This setter takes non-null values only; the field itself still allows null.
     */
    fun setValue(value: String) {
        this.value = value
    }
}
