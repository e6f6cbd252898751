package androidx.fragment.app

/**
 * The name the app's files give androidx's ViewModelStoreOwner (a fragment, or another owner of
 * view models): the target of option pickers and of createViewModelLazy.
 */
typealias K_2 = androidx.lifecycle.ViewModelStoreOwner
