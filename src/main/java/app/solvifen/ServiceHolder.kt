/*
 * Passkey API client bound to a PasskeyViewModel. Its four methods each target one
 * PasskeyEndpoints URL, and getApiParser supplies the error handler from the LazyValue built
 * around ServiceFactory.
 */
package app.solvifen

import app.error2.ApiErrorHandler
import app.lazy.LazyValue
import net.ApiClient
import passkey.PasskeyViewModel

class ServiceHolder(callback: PasskeyViewModel):ApiClient(callback){
    val solviFen=LazyValue(ServiceFactory)
    /**
     * Casts the value held by solviFen to ApiErrorHandler; the cast throws if that value is not
     * one.
     */
    override fun getApiParser():ApiErrorHandler{
       return solviFen.value as ApiErrorHandler
    }

    // Each passkey step is one POST; the answer comes back to the view model under the tag.
    fun makeCredentialOptions(tag: String, params: HashMap<String, Any?>) =
        ApiClient.sendPost(this, PasskeyEndpoints.makeCredentialOptionsUrl, tag, params)

    fun makeCredentials(tag: String, params: HashMap<String, Any?>) =
        ApiClient.sendPost(this, PasskeyEndpoints.makeCredentialUrl, tag, params)

    fun makeAssertionOptions(tag: String, params: HashMap<String, Any?>) =
        ApiClient.sendPost(this, PasskeyEndpoints.makeAssertionOptionsUrl, tag, params)

    fun makeAssertion(tag: String, params: HashMap<String, Any?>) =
        ApiClient.sendPost(this, PasskeyEndpoints.makeAssertionUrl, tag, params)
}
