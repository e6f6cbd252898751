package payment.method.ui

/** The payment bundle helper (app.common2.BundleUtils) under the name WalletPaymentFactory uses. */
typealias BundleUtils = app.common2.BundleUtils
