package guestuser

/** The answer to an invitation key check (VERIFY_GUEST_USER_TAG): the key that was checked. */
class GuestUserVerifyData(val verificationKey: String)
