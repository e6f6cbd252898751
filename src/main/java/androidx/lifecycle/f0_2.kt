package androidx.lifecycle

/** The name the app's files give androidx's ViewModelStoreOwner (the owner of a lazy view model). */
typealias f0_2 = ViewModelStoreOwner
