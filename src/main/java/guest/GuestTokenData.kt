package guest

/**
 * The invitation a guest opened the app with (e-mail, invitation key and the persona it grants),
 * handed to the guest registration.
 */
class GuestTokenData(val email: String?, val key: String?, val persona: Int)
