package payments

/** The payment options sheet (HelpOptionsFragment in its payment menu) under the name SwitchRunnable's kind 4 uses. */
typealias PaymentOptionsFragment = app.help.HelpOptionsFragment
