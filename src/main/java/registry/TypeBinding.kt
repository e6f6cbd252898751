package registry

/** A registered implementation: [implType] serves requests for [supertype]. */
class TypeBinding(val supertype: Class<*>, val implType: Class<*>)
