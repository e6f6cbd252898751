package app.sqlite

import api.request.ApiClient
import app.error2.ApiErrorHandler
import app.twofactor.TwoFactorViewModel
import lazyinit.LazyValue

class TwoFactorApi(callback: TwoFactorViewModel) : ApiClient(callback) {
    /**
     * Filled once in init from ObjectFactory; the repository is created on first access of value.
     */
    val lazyDatabase: LazyValue<UserRepository>

    init {
        lazyDatabase = LazyValue(ObjectFactory)
    }

    override fun getApiParser(): ApiErrorHandler {
        // Throws ClassCastException unless the UserRepository instance also implements
        // ApiErrorHandler.
        return lazyDatabase.value as ApiErrorHandler
    }
}
