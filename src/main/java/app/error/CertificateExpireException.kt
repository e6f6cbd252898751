/*
 * Exception carrying an error code, default 106, plus its message.
 */
package app.error

data class CertificateExpireException(
    val code: Int = 106,
    val errorMessage: String = ""
) : Exception(errorMessage)
