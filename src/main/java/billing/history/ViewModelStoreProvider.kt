/*
 * Supplies either the view-model store or the creation extras of a lazily resolved owner. Even
 * actions from 0 to 28 give the store; all others give the owner's default extras, or empty extras
 * when it has no default factory.
 */
package billing.history

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelStoreProvider(private val viewModelLazy: Lazy<ViewModelStoreOwner>,private val action:Int): kotlin.jvm.functions.Function0<Any> {
    override fun invoke(): Any {
        return when(action){
            0, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28 -> viewModelLazy.value.viewModelStore
            else->((viewModelLazy.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty)
        }
    }

}
