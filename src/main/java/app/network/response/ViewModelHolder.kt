/*
 * Supplies the ApiClient base with a parser taken from a LazyValue built on
 * ResponseMapperFactory.INSTANCE.
 */
package app.network.response

import app.error2.ApiErrorHandler
import app.lazy.LazyValue
import app.base.BaseViewModel
import net.ApiClient

class ViewModelHolder constructor(callback: BaseViewModel) : ApiClient(callback) {
    val lazyViewModel = LazyValue(ResponseMapperFactory.INSTANCE)

    override fun getApiParser(): ApiErrorHandler {
        // The `as` cast throws ClassCastException if the lazy value is not an ApiErrorHandler.
        return lazyViewModel.value as ApiErrorHandler
    }
}
