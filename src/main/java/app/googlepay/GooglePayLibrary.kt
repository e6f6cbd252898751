package app.googlepay

/** Part of the plain stand-in for the Braintree client: the Google Pay library whose presence the wallet screen probes. */
class GooglePayLibrary
