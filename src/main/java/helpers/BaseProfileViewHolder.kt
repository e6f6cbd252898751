package helpers

/** Supplies a value when asked (DynamicFormHandler: the flag its kind names). */
interface BaseProfileViewHolder {
    fun get(): Any?
}
