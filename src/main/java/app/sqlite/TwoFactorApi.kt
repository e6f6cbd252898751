/*
 * Supplies ApiClient's error handler by casting to ApiErrorHandler the UserRepository held in a
 * LazyValue, which ObjectFactory creates.
 */
package app.sqlite

import net.ApiClient
import app.error2.ApiErrorHandler
import app.twofactor.TwoFactorViewModel
import app.lazy.LazyValue

class TwoFactorApi(callback: TwoFactorViewModel) : ApiClient(callback) {
    val lazyDatabase: LazyValue<UserRepository>

    init {
        lazyDatabase = LazyValue(ObjectFactory)
    }

    override fun getApiParser(): ApiErrorHandler {
        return lazyDatabase.value as ApiErrorHandler
    }
}
