package app.binding

/** A view binding (its root view). */
typealias FaqItemBinding = androidx.viewbinding.ViewBinding
