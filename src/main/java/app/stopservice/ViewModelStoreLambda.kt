package app.stopservice

import androidx.lifecycle.ViewModelStoreOwner

/**
 * Calls producer on every invoke, so the owner is not cached.
 */
internal class ViewModelStoreLambda(
    private val producer: () -> ViewModelStoreOwner,
) : () -> ViewModelStoreOwner {

    override fun invoke(): ViewModelStoreOwner = producer()
}
