/*
 * Supplies payment parsers: every invocation of this object returns a fresh PaymentProviderImpl.
 */
package payment.parser

object PaymentProviderFactory : () -> PaymentProviderImpl {
    override fun invoke(): PaymentProviderImpl {
        return PaymentProviderImpl()
    }
}
