/*
 * Callback that accepts any value, null included, and has no effect.
 */
package app.main

import app.result.Resource

object IgnoreResultObserver : (kotlin.Any?) -> Unit {
    override fun invoke(resource: Any?) {
        val resourceTemp = resource as? Resource<*>
    }
}
