package valrira.engine

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras

/** The provider a lazy view model is made through (DrawableBuilder.value): androidx's ViewModelProvider. */
internal fun AddressStore(store: ViewModelStore, factory: ViewModelProvider.Factory, extras: CreationExtras): ViewModelSource =
    ViewModelSource(ViewModelProvider(store, factory, extras))

/** Gets the view model of a class known only at run time from its provider. */
internal class ViewModelSource(private val provider: ViewModelProvider) {
    @Suppress("UNCHECKED_CAST")
    fun get(modelClass: Class<*>): ViewModel = provider.get(modelClass as Class<ViewModel>)
}
