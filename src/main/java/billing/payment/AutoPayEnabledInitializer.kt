package billing.payment

import app.payment.model.AutoPayHelper

/** Whether the account pays by AutoPay (AutoPayHelper's state), for the payment screen's button label. */
class AutoPayEnabledInitializer private constructor() : () -> Boolean {
    override fun invoke(): Boolean = AutoPayHelper.isAutoPayEnabled

    companion object {
        @JvmField
        val INSTANCE = AutoPayEnabledInitializer()
    }
}
