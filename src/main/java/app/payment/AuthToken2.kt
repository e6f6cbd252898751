package app.payment

/**
 * Payment tag of the signed-in user (GET_USER_PAYMENT_TAG): token and tokenKey, which the
 * scheduled payment uses as the initialisation text and the hex key of the amount's encryption.
 */
class AuthToken2 : java.io.Serializable {
    var token: String = ""
    var tokenKey: String = ""
}
