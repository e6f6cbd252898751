package payment

/** The row module of the "add a payment method" options (ModuleData rows) under the name this package's holder and supplier use. */
typealias PaymentModule = app.paymentmethod.adapter.MyAdapterDelegateModule
