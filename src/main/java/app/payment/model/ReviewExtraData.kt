package app.payment.model

/** The bill payment wizard's state as the review step reads it (REVIEW_EXTRA_DATA): SavedPaymentData. */
typealias ReviewExtraData = SavedPaymentData
