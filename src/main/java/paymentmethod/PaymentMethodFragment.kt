package paymentmethod

/** The payment options sheet (HelpOptionsFragment in its payment menu: pay now, by phone, by text, AutoPay, in person). */
typealias PaymentMethodFragment = app.help.HelpOptionsFragment
