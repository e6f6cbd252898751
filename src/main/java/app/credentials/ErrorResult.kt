package app.credentials

import androidx.credentials.exceptions.GetCredentialException
import androidx.credentials.exceptions.GetCredentialCustomException

/** A failed passkey sign-in (androidx.credentials' GetCredentialException). */
typealias ErrorResult = GetCredentialException

/** A failed passkey sign-in whose error type the app doesn't list: keeps the raw [type]. */
fun CustomErrorResult(message: CharSequence?, type: String): GetCredentialException =
    GetCredentialCustomException(type, message)
