package app.util

/** The currency settings (currencySymbol()) under the name the payment amount observers import. */
typealias AppSettings = CurrencyUtils
