package callable

import java.util.concurrent.Callable

/** Work that runs on a background worker for [source] ([kind] its variant); its result is [value]. */
class BackgroundCall(@JvmField val kind: Int, @JvmField val source: Any?, @JvmField val value: Any?) : Callable<Any?> {
    override fun call(): Any? = value
}
