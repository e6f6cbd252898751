package app.action

import app.braintree.BraintreeClient
import app.braintree.ConfigurationCallback
import app.common.FormResultListener
import app.stopservice.ContactUsFragment

/**
 * Told when the saved requests screen's labels are loaded (kind 18): the user's saved requests are then loaded.
 * Kind 11 (the wallet payment screen) hands the gateway configuration on to the wallet task it holds.
 */
class ActionCallback private constructor(private val fragment: ContactUsFragment?, private val task: ConfigurationCallback?) :
    FormResultListener, ConfigurationCallback {

    constructor(fragment: ContactUsFragment, @Suppress("UNUSED_PARAMETER") kind: Int) : this(fragment, null)

    constructor(@Suppress("UNUSED_PARAMETER") kind: Int, @Suppress("UNUSED_PARAMETER") client: BraintreeClient, task: ConfigurationCallback) :
        this(null, task)

    override fun onResult(result: List<*>) = fragment!!.loadSavedRequests()

    override fun onConfiguration(configuration: Any?, error: Exception?) = task!!.onConfiguration(configuration, error)
}
