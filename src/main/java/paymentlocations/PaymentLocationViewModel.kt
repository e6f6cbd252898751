package paymentlocations

/** The payment locations' view model under the package LocationResultListener imports it from. */
typealias PaymentLocationViewModel = app.payment.viewmodel.PaymentLocationViewModel
