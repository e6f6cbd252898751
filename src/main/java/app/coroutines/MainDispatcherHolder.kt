package app.coroutines

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers

/** The main-thread dispatcher, as the screens' coroutine launches name it. */
object MainDispatcherHolder {
    @JvmStatic
    val dispatcher: CoroutineDispatcher get() = Dispatchers.Main

    @JvmStatic
    val instance: CoroutineDispatcher get() = Dispatchers.Main
}
