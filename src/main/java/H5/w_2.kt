package H5

/** The Google Pay result handler of a payment screen: [c] is the callback (wallet.GooglePayCallback) it reports to. */
class w_2(@JvmField val c: Any?)
