package dispatch

/** A call dispatched to a worker (SwitchRunnable kind 19): [resultConsumer] takes its outcome. */
class DispatchRequest(@JvmField val resultConsumer: Any?)
