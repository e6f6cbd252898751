package app.util

/** AppUtils's value conversions under the name the AutoPay step imports (PaymentMethodClickListener). */
typealias DataFormat = AppUtils
