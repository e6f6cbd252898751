package payment.parser

/** The payment portal's URLs (ApiEvents) under the name the payment information screen imports. */
typealias PaymentApiUrls = ApiEvents
