package enrollment

/** Values bound under names (a component's named bindings). */
class EnrollmentBinding {
    val values = HashMap<String, Any?>()

    fun bind(name: String, value: Any?) {
        values[name] = value
    }
}
