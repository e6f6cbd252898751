package app.stopservice

/** The suggested mailing addresses of the address check dialog (a radio row each). */
typealias AddressListAdapter = MailingAddressAdapter
