package download

import provider.ValueProvider
import java.util.concurrent.Semaphore

/** Sends what [provider] gives to [client], one send at a time (TaskRunnable kind 26). */
class Downloader(@JvmField val client: Client?, @JvmField val provider: ValueProvider) {
    @JvmField
    val lock = Semaphore(1)

    fun interface Client {
        fun send(value: Any?)
    }
}
