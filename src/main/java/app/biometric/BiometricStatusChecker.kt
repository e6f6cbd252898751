package app.biometric

import android.content.Context
import androidx.biometric.BiometricManager

/**
 * Whether the device can authenticate with a fingerprint: androidx.biometric's answer, 0 when it
 * can (BIOMETRIC_SUCCESS), 11 when no fingerprint is enrolled, another code when it has no sensor.
 */
class BiometricStatusChecker(private val contextProvider: () -> Context) {
    fun checkStatus(): Int =
        BiometricManager.from(contextProvider()).canAuthenticate(BiometricManager.Authenticators.BIOMETRIC_WEAK)
}
