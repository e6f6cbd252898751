package app.base

import androidx.activity.ComponentActivity

class ViewModelSupplier(private val owner: ComponentActivity, private val kind: Int) :
    Function0<Any?> {

    // Kinds cycle through factory, store and creation extras; anything else yields the extras.
    override fun invoke(): Any? {
        return when (kind) {
            // Kind modulo 3 picks the result: 0 factory, 1 store, 2 extras; for example 7 gives
            // the store.
            0, 3, 6, 9, 12, 15, 18, 21, 24, 27 -> owner.defaultViewModelProviderFactory
            1, 4, 7, 10, 13, 16, 19, 22, 25, 28 -> owner.viewModelStore
            else -> owner.defaultViewModelCreationExtras
        }
    }
}
