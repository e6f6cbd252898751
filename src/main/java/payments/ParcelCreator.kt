package payments

/** The parcel creators of the payment models under the name PaymentNonce and PostalAddress use. */
typealias ParcelCreator = ParcelCreatorFactory
