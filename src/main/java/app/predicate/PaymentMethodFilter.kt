package app.predicate

import app.payment.PaymentMethod
import java.util.function.Predicate

/**
 * Picks the saved payment methods that a picker leaves out ([kind] 1: the ones that cannot pay,
 * expired cards).
 */
class PaymentMethodFilter(private val kind: Int) : Predicate<PaymentMethod> {
    override fun test(method: PaymentMethod): Boolean = when (kind) {
        1 -> method.type == "CARD" && (method.isCardExpired || method.isExpired())
        else -> false
    }
}
