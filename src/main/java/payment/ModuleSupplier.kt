/*
 * A function object that returns a new PaymentModule on every invocation.
 */
package payment

object ModuleSupplier: () -> PaymentModule {
    override fun invoke(): PaymentModule { return PaymentModule() }
}
