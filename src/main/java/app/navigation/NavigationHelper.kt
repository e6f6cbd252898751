package app.navigation

/** The payment module's intents (the add-method screen) under the name the AutoPay step imports (PaymentMethodClickListener). */
typealias NavigationHelper = net.ralmero.ApiConfig
