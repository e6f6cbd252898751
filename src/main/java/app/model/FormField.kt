/*
 * Describes one form field's type, label, subtitle, requirement flag, error texts and maximum
 * length.
 */
package app.model

class FormField(
        val type: Int,
        val label: String?,
        var subTitle: String,
        val required: Boolean,
        val blankErrorMessage: String = "",
        val invalidErrorMessage: String = "",
        var maxLength: Int) {
    /**
     * Mirrors required.
     */
    val isRequired: Boolean get() = required
}
