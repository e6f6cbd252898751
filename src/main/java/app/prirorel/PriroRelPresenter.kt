package app.prirorel

import app.error2.ApiErrorHandler
import app.forgotusername.ForgotUsernameViewModel
import app.lazy.LazyValue
import net.ApiClient

class PriroRelPresenter(
        callback: ForgotUsernameViewModel
) : ApiClient(callback) {
    private val loginHelpLazy = LazyValue(LoginHelpServiceProvider)

    override fun getApiParser(): ApiErrorHandler {
        // The cast holds because the provider always returns a PriroRelService, which
        // extends ApiErrorHandler.
        return loginHelpLazy.value as ApiErrorHandler
    }
}
