package app.di

import app.builder.ComponentBuilder

/**
 * A component the app registers: the class it provides, its kind (1 = a value), the dependencies
 * it needs and the factory that makes it.
 */
class ComponentDefinition(
    val providedClass: Class<*>,
    val type: Int,
    val dependencies: List<DependencyKey>,
    val factory: Any?
) {
    companion object {
        @JvmStatic
        fun builderFor(providedClass: Class<*>): ComponentBuilder = ComponentBuilder(providedClass)
    }
}

/** A dependency of a component: the class it needs. */
class DependencyKey(val dependencyClass: Class<*>) {
    companion object {
        @JvmStatic
        fun forClass(dependencyClass: Class<*>): DependencyKey = DependencyKey(dependencyClass)
    }
}
