package app.remote

import app.base.BaseViewModel
import app.error2.ApiErrorHandler
import app.lazy.LazyValue
import net.ApiClient

/**
 * Request client of the user account services (registration, account validation, user id by user
 * name); UserApiRequests parses their answers.
 */
class ProfileRepository(callback: BaseViewModel) : ApiClient(callback) {
    private val parser = LazyValue(ParserFactory.instance)

    override fun getApiParser(): ApiErrorHandler = parser.value as ApiErrorHandler
}
