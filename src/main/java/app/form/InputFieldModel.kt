/*
 * Plain holder for one form input's type, titles, required flag, error texts, enabled state and
 * maximum length.
 */
package app.form

class InputFieldModel(
    val inputType: Int,
    val title: String?,
    var subTitle: String,
    val required: Boolean = false,
    val blankErrorMessage: String = "",
    val invalidErrorMessage: String = "",
    val enabled: Boolean = false,
    var maxLength: Int = 0,
)
