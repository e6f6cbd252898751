package androidx.lifecycle

/** The name the app's files give androidx's ViewModelProvider.Factory. */
typealias c0_2 = ViewModelProvider.Factory
