package app.model3

/**
 * The identity a user confirms an account with (DynamicFormState.idType).
 */
enum class FieldType {
    ZIP_CODE,
    PHONE_NUMBER,
    EMAIL
}
