package binding

import android.content.Context
import android.util.Log
import payments.BudgetBilling

/**
 * Part of the plain stand-in for the payment gateway's Venmo client: [client] the gateway client,
 * [sessionId] its session, [context] the host's context; in the app-link form [callback] receives
 * the result and [parent] is the Venmo client the request came from. [process] vaults a nonce.
 */
class CardBinding(
    val context: Any?,
    val client: Any?,
    val sessionId: Any?,
    val callback: Any? = null,
    val parent: Any? = null
) {
    /** The last nonce handed to [process]. */
    var vaultedNonce: String? = null

    companion object {
        /** Keeps [nonce] as the client's vaulted nonce and sends the vault event; [callback] is the caller's result target. */
        @JvmStatic
        fun process(binding: CardBinding, nonce: String, callback: Any?) {
            binding.vaultedNonce = nonce
            (binding.client as? BudgetBilling)?.let { BudgetBilling.sendEvent(it, "pay-with-venmo.vault.started") }
            Log.d("Braintree SDK", "Vaulting nonce for " + callback?.javaClass?.simpleName)
        }

        /** A Venmo result arrived with no listener to deliver it to. */
        @JvmStatic
        fun notifyFailure() {
            Log.w("Braintree SDK", "Unable to deliver result to null listener")
        }
    }
}
