/*
 * Builds an object for an ApiClient when invoked: kind 0 yields a new ApiResponseDispatcher over
 * that client, and any other kind delegates to owner.createDefault().
 */
package app.factory2

import app.messages2.ApiResponseDispatcher
import net.ApiClient

class ProviderLambda(private val owner: ApiClient, private val kind: Int) : Function0<Any> {
    override fun invoke(): Any {
        return when (kind) {
            0 -> ApiResponseDispatcher(owner, 3)
            else -> owner.createDefault()
        }

    }
}
