package modules

/**
 * A module's deferred [callback] and the registry that runs it (TaskRunnable kind 8 hands it to
 * the registry through callbacks.CallbackRunnable).
 */
class ModuleHolder(@JvmField val registry: Any?, @JvmField val callback: Runnable)
