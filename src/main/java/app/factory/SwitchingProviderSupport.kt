package app.factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import velvivia.UserAgentInterceptor

/** Looks up the view model of [owner] under a key, making it with [factory] the first time. */
class ViewModelLookup(private val owner: ViewModelStoreOwner, private val factory: ViewModelProvider.Factory) {
    fun <T : ViewModel> get(modelClass: Class<T>, key: String): T = ViewModelProvider(owner, factory)[key, modelClass]
}

/** The app name that the User-Agent header carries (the interceptor's [UserAgentInterceptor.ua]). */
val UserAgentInterceptor.appName: String? get() = ua
