package app.lifecycle

/**
 * The observer that hands each value to [handler] (app.base.FunctionObserver), for the FAQ screens'
 * handlers, which implement the JVM Function1 interface.
 */
@Suppress("PLATFORM_CLASS_MAPPED_TO_KOTLIN")
fun FunctionObserver(kind: Int, handler: kotlin.jvm.functions.Function1<Any?, Unit>) =
    app.base.FunctionObserver(kind) { value -> handler.invoke(value) }
