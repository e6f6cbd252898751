package credentials

import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.CreateCredentialCustomException

/** A failed passkey creation (androidx.credentials' CreateCredentialException). */
typealias PasskeyException = CreateCredentialException

/** A failed passkey creation whose error type the app doesn't list: keeps the raw [type]. */
fun CustomCredentialException(message: CharSequence?, type: String): CreateCredentialException =
    CreateCredentialCustomException(type, message)
