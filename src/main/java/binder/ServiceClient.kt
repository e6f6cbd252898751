package binder

/** A client of a bound remote service: [getService] is the service's binder interface. */
abstract class ServiceClient {
    abstract fun getService(): Any
}
