package app.payment

class AuthToken {
    var accessToken: String = ""
    /**
     * issuedAt is fixed when the object is created and cannot be reassigned.
     */
    val issuedAt: Long = System.currentTimeMillis()
    var expiresAt: Long = 0
    /** The token as the payment requests' customer id (SessionManager.getCustomerInfo()). */
    val id: String get() = accessToken
    constructor()

    /**
     * tokenType is accepted but not stored. expiresAt stays 0.
     */
    constructor(accessToken: String, tokenType: String) : this() {
        this.accessToken = accessToken
        this.expiresAt = 0
    }
}
