package payments

/**
 * Tokenization key authorization, "environment_random_merchantId": it is its own bearer, and the
 * configuration lies under the merchant of that environment.
 */
class BasicAuthorization(token: String) : ObjectHasher(token, 1) {
    private val environment: String = token.substringBefore('_')
    private val merchantId: String = token.substringAfter('_').substringAfter('_')

    override fun configUrl(): String = "https://api.$environment.gateway.example/merchants/$merchantId/client_api/v1/configuration"

    override fun bearer(): String = rawValue.orEmpty()
}
