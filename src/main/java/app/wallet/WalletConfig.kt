package app.wallet

/**
 * Part of the plain stand-in for the Braintree client: the wallet settings of this build. No
 * Braintree authorization ships with it, so the gateway client holds an invalid one.
 */
object WalletConfig {
    const val authorization: String = ""
    const val venmoShouldVault: Boolean = true
    const val payPalIntent: String = "authorize"

    /** The Venmo profile to pay with; none is set up, so Venmo uses the merchant's default. */
    fun getProfileId(): String? = null
}
