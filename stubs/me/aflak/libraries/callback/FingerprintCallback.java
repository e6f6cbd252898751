// Stand-in for the me.aflak fingerprint library (not served here): the callback of a fingerprint prompt.
package me.aflak.libraries.callback;

/**
 * Told how a fingerprint prompt ended.
 */
public interface FingerprintCallback {
    void onAuthenticationSucceeded();

    void onAuthenticationFailed();

    void onAuthenticationError(int errorCode, CharSequence errString);
}
