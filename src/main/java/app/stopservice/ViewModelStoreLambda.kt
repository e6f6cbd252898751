package app.stopservice

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Calls producer on every invoke, so the owner is not cached.
 */
internal class ViewModelStoreLambda(
    private val producer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {
    /** The decompiled form with a variant index; every variant asks the producer. */
    constructor(producer: () -> ViewModelStoreOwner, @Suppress("UNUSED_PARAMETER") kind: Int) : this(producer)


    override fun invoke(): ViewModelStoreOwner = producer()
}
