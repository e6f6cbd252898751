package app.binding

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import kotlin.reflect.KClass

/** [fragment]'s lazily created view model, in the static form the decompiled screens call (AppUtils.createViewModelLazy). */
fun <VM : ViewModel> AppUtils.Companion.createViewModelLazy(
    fragment: Fragment,
    viewModelClass: KClass<VM>,
    storeProducer: () -> Any?,
    extrasProducer: () -> Any?,
    factoryProducer: () -> Any?
): Lazy<VM> = fragment.createViewModelLazy(viewModelClass, storeProducer, extrasProducer, factoryProducer)
