package addressform

import paymentmethod.BillingAddressFragment

/** An address form with an address search (the billing address forms): a picked place fills its fields. */
typealias AddressFormFragment = BillingAddressFragment
