package paymentmodule

/** The row module of a saved payment method (PaymentModuleData rows) under the name this package's holder and factory use. */
typealias UsageChartHost = app.paymentmethod.adapter.PaymentMethodModule
