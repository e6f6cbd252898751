package app.vmutil

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import app.binding.createViewModelLazy
import kotlin.reflect.KClass

/** The decompiled (static) form of Fragment.createViewModelLazy that several screens call. */
object ViewModelHelper {
    fun <VM : ViewModel> createViewModelLazy(
        fragment: Fragment,
        viewModelClass: KClass<VM>,
        storeProducer: () -> Any?,
        extrasProducer: () -> Any?,
        factoryProducer: () -> Any?
    ): Lazy<VM> = fragment.createViewModelLazy(viewModelClass, storeProducer, extrasProducer, factoryProducer)
}
