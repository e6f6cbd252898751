package app.helpers

/** The payment screens' bundle and intent builders under the name the AutoPay step imports (PaymentMethodClickListener). */
typealias BundleHelper = app.common2.BundleUtils
