package app.binding

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.reflect.KClass

/**
 * A fragment's lazily created view model, from producers of its store, creation extras and
 * factory (the untyped producers the screens build: ViewModelStoreLambda, DefaultViewModelFactoryProducer).
 */
fun <VM : ViewModel> Fragment.createViewModelLazy(
    viewModelClass: KClass<VM>,
    storeProducer: () -> Any?,
    extrasProducer: () -> Any?,
    factoryProducer: () -> Any?
): Lazy<VM> = ViewModelLazy(
    viewModelClass,
    { storeProducer() as ViewModelStore },
    { factoryProducer() as ViewModelProvider.Factory },
    { extrasProducer() as CreationExtras }
)
