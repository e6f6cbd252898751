/*
 * Factory returns a fresh module for its type on each call.
 */
package app.paymentmethod.adapter

/**
 * Creates the adapter delegate modules.
 */
class ModuleFactory(
    val factoryType: Int
) : Function0<Any> {

    /**
     * Type 0 yields `MyAdapterDelegateModule`; any other value, including negatives, yields
     * `PaymentMethodModule`.
     */
    override fun invoke(): Any = when (factoryType) {
        0 -> MyAdapterDelegateModule()
        else -> PaymentMethodModule()
    }

    companion object {
        @JvmField
        val defaultFactory = ModuleFactory(0)
        @JvmField
        val itemFactory = ModuleFactory(1)
    }
}
