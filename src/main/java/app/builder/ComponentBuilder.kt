package app.builder

import app.di.ComponentDefinition
import app.di.DependencyKey

/** Builds a [ComponentDefinition]: its kind, dependencies and factory. */
class ComponentBuilder(private val providedClass: Class<*>) {
    var type: Int = 0
    var factory: Any? = null
    private val dependencies = ArrayList<DependencyKey>()

    fun add(dependency: DependencyKey): ComponentBuilder {
        dependencies.add(dependency)
        return this
    }

    fun build(): ComponentDefinition = ComponentDefinition(providedClass, type, ArrayList(dependencies), factory)
}
