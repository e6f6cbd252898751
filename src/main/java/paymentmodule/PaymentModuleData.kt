/*
 * Wraps one PaymentMethod as an adapter list item. Equality and hash code rest only on that
 * payment method, so two items wrapping equal methods compare equal, and toString prints it under
 * the label ModuleData.
 */
package paymentmodule

import adapter.AdapterItem
import app.payment.PaymentMethod

class PaymentModuleData(paymentMethodData: PaymentMethod) : AdapterItem {
  val paymentMethodData: PaymentMethod

  init {
    this.paymentMethodData = paymentMethodData
  }

  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is PaymentModuleData) return false

    if (this.paymentMethodData != other.paymentMethodData) return false

    return true
  }

  override fun hashCode(): Int {
    return this.paymentMethodData.hashCode()
  }

  override fun toString(): String {
    return "ModuleData(" + "paymentMethodData=" + this.paymentMethodData + ')'
  }
}
