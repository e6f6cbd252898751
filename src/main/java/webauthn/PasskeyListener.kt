package webauthn

import android.app.Activity

/**
 * The screen side of a passkey flow: gives the activity that hosts the credential prompt, shows or
 * hides the progress state (onResult(true) while a request runs) and hears of a failed prompt.
 */
interface PasskeyListener {
    fun getActivity(): Activity

    fun onResult(state: Boolean)

    fun onFailure(error: Exception)
}
