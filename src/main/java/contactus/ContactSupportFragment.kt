package contactus

/** The contact-support screen (modules CONTACT_SUPPORT, PRE_CONTACT_SUPPORT): the contact-us menu. */
typealias ContactSupportFragment = ContactUsMenuFragment
