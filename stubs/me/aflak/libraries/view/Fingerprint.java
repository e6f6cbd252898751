// Stand-in for the me.aflak fingerprint library (not served here): the fingerprint prompt, run by
// androidx.biometric's BiometricPrompt.
package me.aflak.libraries.view;

import androidx.annotation.NonNull;
import androidx.biometric.BiometricPrompt;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import me.aflak.libraries.callback.FingerprintCallback;

/**
 * A fingerprint prompt over an activity: b is told the result, d holds the key the caller
 * protects with the fingerprint (kept for the caller; the prompt runs without a crypto object),
 * a(title) shows the prompt.
 */
public class Fingerprint {
    private final FragmentActivity activity;

    public FingerprintCallback b;

    public Object d;

    public Fingerprint(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Shows the prompt with the given title. */
    public void a(String title) {
        BiometricPrompt prompt = new BiometricPrompt(activity, ContextCompat.getMainExecutor(activity),
                new BiometricPrompt.AuthenticationCallback() {
                    @Override
                    public void onAuthenticationSucceeded(@NonNull BiometricPrompt.AuthenticationResult result) {
                        if (b != null) b.onAuthenticationSucceeded();
                    }

                    @Override
                    public void onAuthenticationFailed() {
                        if (b != null) b.onAuthenticationFailed();
                    }

                    @Override
                    public void onAuthenticationError(int errorCode, @NonNull CharSequence errString) {
                        if (b != null) b.onAuthenticationError(errorCode, errString);
                    }
                });
        prompt.authenticate(new BiometricPrompt.PromptInfo.Builder()
                .setTitle(title)
                .setNegativeButtonText(activity.getString(android.R.string.cancel))
                .build());
    }
}
