package f0

/** The DOM exception of a failed passkey creation (androidx.credentials). */
typealias a_2 = androidx.credentials.exceptions.publickeycredential.CreatePublicKeyCredentialDomException

/** The DOM exception of a failed passkey sign-in (androidx.credentials). */
typealias b_2 = androidx.credentials.exceptions.publickeycredential.GetPublicKeyCredentialDomException
