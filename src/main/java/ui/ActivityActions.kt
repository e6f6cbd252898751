package ui

import com.pelnelio.scm.module.payment_method.view.PaymentMethodActivity

/** The payment method screen's actions (SwitchingProvider kind 17). */
class ActivityActions(val activity: PaymentMethodActivity, val kind: Int)
