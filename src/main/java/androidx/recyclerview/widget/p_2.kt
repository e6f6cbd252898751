package androidx.recyclerview.widget

/** The name the app's files give androidx's DefaultItemAnimator (the list's default row animations). */
typealias p_2 = DefaultItemAnimator
