package billing.payment

/** The screen behind the contact details sheet: told the phone number and e-mail the guest entered. */
interface ContactInformationListener {
    fun onContactInformationUpdated(phoneNumber: String, email: String)
}
