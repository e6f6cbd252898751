package app.model

/**
 * The user's name and contact details as the profile and account screens edit them. The contact
 * values go by the names each screen reads them under: the primary phone is phone, primaryPhone
 * and primaryLabel, its type phoneTypeId, primaryPhoneType and primaryIndex; the
 * secondary phone is name, secondaryPhone and secondaryLabel, its type extension,
 * secondaryPhoneType and secondaryIndex; the e-mail is email, selectedEmail and contactEmail; the
 * alternate e-mail preferredContactHours and secondaryEmail.
 */
class NameFormState {
    var userId: String = ""
    var firstName: String = ""
    var middleName: String = ""
    var lastName: String = ""
    var primaryPhone: String = ""
    var primaryPhoneType: String = ""
    var secondaryPhone: String = ""
    var secondaryPhoneType: String = ""
    var email: String = ""
    var alternateEmail: String = ""
    var customerNumber: String = ""
    var isTfaEnabled: Boolean = false
    var isTfaRequired: Boolean? = null
    var verified: Boolean = false

    val id: String get() = userId

    var phone: String
        get() = primaryPhone
        set(value) { primaryPhone = value }
    var primaryLabel: String
        get() = primaryPhone
        set(value) { primaryPhone = value }
    /** The selected account's contact number, which the phone editor refreshes; not the user's own phone. */
    var contactNumber: String = ""
    var phoneTypeId: String
        get() = primaryPhoneType
        set(value) { primaryPhoneType = value }
    var primaryIndex: String
        get() = primaryPhoneType
        set(value) { primaryPhoneType = value }
    var name: String
        get() = secondaryPhone
        set(value) { secondaryPhone = value }
    var secondaryLabel: String
        get() = secondaryPhone
        set(value) { secondaryPhone = value }
    var extension: String
        get() = secondaryPhoneType
        set(value) { secondaryPhoneType = value }
    var secondaryIndex: String
        get() = secondaryPhoneType
        set(value) { secondaryPhoneType = value }
    var selectedEmail: String
        get() = email
        set(value) { email = value }
    var contactEmail: String
        get() = email
        set(value) { email = value }
    var preferredContactHours: String
        get() = alternateEmail
        set(value) { alternateEmail = value }
    var secondaryEmail: String
        get() = alternateEmail
        set(value) { alternateEmail = value }

    /** A name is complete with a first and a last name. */
    val isValid: Boolean get() = firstName.isNotBlank() && lastName.isNotBlank()
}
