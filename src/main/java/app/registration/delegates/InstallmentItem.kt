/*
 * Adapter row holding one PaymentAmount; equality and hash depend on it alone.
 */
package app.registration.delegates

import adapter.AdapterItem
import app.payment.model.PaymentAmount

class InstallmentItem : AdapterItem {
    /**
     * Must be assigned before equals, hashCode or toString run, or lateinit access throws.
     */
    lateinit var installmentData: PaymentAmount

    override fun equals(other: Any?) : Boolean = when {
        this === other -> true
        other !is InstallmentItem -> false

        installmentData != other.installmentData -> false

        else -> true
    }

    override fun hashCode(): Int {
        return installmentData.hashCode()
    }

    override fun toString(): String {
        return "ModuleData(installmentData=$installmentData)"
    }

}
