package payments

/** The payment options sheet (SwitchRunnable kind 4): the help options sheet in its payment mode. */
typealias PaymentOptionsFragment = app.help.HelpOptionsFragment
