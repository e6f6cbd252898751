package androidx.lifecycle

/** The name the app's files give androidx's ViewModelStore (DrawableBuilder's lazy view model). */
typealias e0_2 = ViewModelStore
