package lookup

import app.di.Component
import app.di.ComponentHolder
import dagger.hilt.internal.GeneratedComponentManager

/** Finds the hand-written component behind a component, a holder of one, or a Hilt component manager. */
object ComponentLookup {
    @JvmStatic
    fun unwrapComponent(any: Any, clazz: Class<*>): Any? = when (any) {
        is Component -> clazz.cast(any)
        is ComponentHolder -> unwrapComponent(any.getComponent(), clazz)
        is GeneratedComponentManager<*> -> unwrapComponent(any.generatedComponent() as Any, clazz)
        else -> throw IllegalStateException(
            "Given component holder " + any.javaClass + " does not implement " + Component::class.java +
                " or " + ComponentHolder::class.java
        )
    }
}
