/*
 * Works as a javax.inject Provider that builds one dependency on each get call, chosen by index;
 * indexes 0 and 2 read from other providers on module, so those providers must be wired before get
 * runs.
 */
package app.init2

import helpers.ContextHelper
import app.rating.RatingConfigRepository
import app.review.InAppReviewManager
import com.google.gson.Gson
import javax.inject.Provider

/**
 * Provider that builds one dependency of [SingletonComponent], chosen by [index].
 */
class ServiceFactory(
    private val module: SingletonComponent,
    private val index: Int
) : Provider<Any> {

    override fun get(): Any =
        when (index) {
            0 -> RatingConfigRepository(module.gsonProvider.get() as Gson)
            1 -> Gson()
            2 -> InAppReviewManager(module.remoteConfigProvider.get() as RatingConfigRepository)
            // A null context in contextHolder throws here, and any index outside 0 to 3 throws
            // AssertionError.
            3 -> ContextHelper(
                module.contextHolder.context
                    ?: throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
            )
            else -> throw AssertionError(index)
        }
}
