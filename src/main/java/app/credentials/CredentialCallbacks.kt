package app.credentials

import androidx.credentials.CredentialManagerCallback
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialException

/** A passkey sign-in's answer (androidx.credentials' GetCredentialResponse). */
typealias SuccessResult = GetCredentialResponse

/** Told a passkey sign-in's answer or failure (androidx.credentials' callback under the program's names). */
interface ResultCallback : CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {
    fun onResult(result: Any)
    fun onFailure(e: Any)

    override fun onResult(result: GetCredentialResponse) = onResult(result as Any)
    override fun onError(e: GetCredentialException) = onFailure(e)
}
