package components

import provider.ValueProvider

/**
 * A value that may be provided later, once (the deferred component of SwitchRunnable kind 16):
 * until then it holds [EMPTY_PROVIDER], and a reader waiting for it leaves [pendingHandler].
 */
class ItemIterator(
    @JvmField var provider: ValueProvider = EMPTY_PROVIDER,
    @JvmField var pendingHandler: Handler? = null,
) {
    /** Told the provider when it arrives. */
    fun interface Handler {
        fun handle(provider: ValueProvider)
    }

    companion object {
        /** Stands for "not provided yet": it gives no value. */
        @JvmField
        val EMPTY_PROVIDER: ValueProvider = object : ValueProvider {
            override fun get(): Any? = null
        }
    }
}
