package viewbinding

/** The instance a provider hands out (any object). */
typealias ProvidedInstance = Any
