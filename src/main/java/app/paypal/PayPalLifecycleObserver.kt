package app.paypal

import androidx.lifecycle.DefaultLifecycleObserver
import payments.ButtonBinding

/** Part of the plain stand-in for the Braintree client: the PayPal client's lifecycle hook (kind 1); the screen reads browser-switch results itself on resume. */
class PayPalLifecycleObserver(val client: ButtonBinding, val kind: Int) : DefaultLifecycleObserver
