/*
 * Implements a zero-argument function that calls provider each time it is invoked and returns the
 * result cast to ViewModelStoreOwner. Every kind, 0 to 28 or any other value, runs the same cast,
 * so kind never changes what comes back.
 */
package app.base

import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

/**
 * provider is not cached here: each invoke() calls it again. If it returns something that is not a
 * ViewModelStoreOwner, the cast throws.
 */
class StoreOwnerLambda(
    val provider: Function0<*>,
    val kind: Int
) : Lambda<Any?>(0), Function0<Any?> {

    /**
     * Returns Any? to fit Function0<Any?>, so callers cast the result back to ViewModelStoreOwner.
     */
    override fun invoke(): Any? = when (kind) {
        // Example: kind 0 and kind 99 both return provider()'s owner unchanged.
        0 -> {
            (provider() as ViewModelStoreOwner)
        }

        1 -> {
            (provider() as ViewModelStoreOwner)
        }

        2 -> {
            (provider() as ViewModelStoreOwner)
        }

        3 -> {
            (provider() as ViewModelStoreOwner)
        }

        4 -> {
            (provider() as ViewModelStoreOwner)
        }

        5 -> {
            (provider() as ViewModelStoreOwner)
        }

        6 -> {
            (provider() as ViewModelStoreOwner)
        }

        7 -> {
            (provider() as ViewModelStoreOwner)
        }

        8 -> {
            (provider() as ViewModelStoreOwner)
        }

        9 -> {
            (provider() as ViewModelStoreOwner)
        }

        10 -> {
            (provider() as ViewModelStoreOwner)
        }

        11 -> {
            (provider() as ViewModelStoreOwner)
        }

        12 -> {
            (provider() as ViewModelStoreOwner)
        }

        13 -> {
            (provider() as ViewModelStoreOwner)
        }

        14 -> {
            (provider() as ViewModelStoreOwner)
        }

        15 -> {
            (provider() as ViewModelStoreOwner)
        }

        16 -> {
            (provider() as ViewModelStoreOwner)
        }

        17 -> {
            (provider() as ViewModelStoreOwner)
        }

        18 -> {
            (provider() as ViewModelStoreOwner)
        }

        19 -> {
            (provider() as ViewModelStoreOwner)
        }

        20 -> {
            (provider() as ViewModelStoreOwner)
        }

        21 -> {
            (provider() as ViewModelStoreOwner)
        }

        22 -> {
            (provider() as ViewModelStoreOwner)
        }

        23 -> {
            (provider() as ViewModelStoreOwner)
        }

        24 -> {
            (provider() as ViewModelStoreOwner)
        }

        25 -> {
            (provider() as ViewModelStoreOwner)
        }

        26 -> {
            (provider() as ViewModelStoreOwner)
        }

        27 -> {
            (provider() as ViewModelStoreOwner)
        }

        28 -> {
            (provider() as ViewModelStoreOwner)
        }

        else -> {
            (provider() as ViewModelStoreOwner)
        }
    }
}
