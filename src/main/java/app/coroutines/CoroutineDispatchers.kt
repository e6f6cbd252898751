package app.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** Where background work (database writes of parsed responses) runs. */
object CoroutineDispatchers {
    @JvmField
    val background: CoroutineDispatcher = Dispatchers.IO
}
