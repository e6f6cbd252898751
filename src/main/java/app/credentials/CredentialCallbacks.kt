package app.credentials

import androidx.credentials.GetCredentialResponse

/** A passkey sign-in's answer (androidx.credentials' GetCredentialResponse). */
typealias SuccessResult = GetCredentialResponse

/** Told a passkey sign-in's answer or failure. */
interface ResultCallback {
    fun onResult(result: Any)
    fun onFailure(e: Any)
}
