package androidx.lifecycle

/** The name the app's files give androidx's ViewModel (DrawableBuilder's lazy view model). */
typealias Z_2 = ViewModel
