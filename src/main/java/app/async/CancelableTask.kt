package app.async

/**
 * A pending task that can be called off: the settings screen cancels the waiting touch-login prompt
 * through it (android.os.CancellationSignal, the signal the biometric prompt listens to).
 */
typealias CancelableTask = android.os.CancellationSignal
