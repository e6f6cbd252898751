package app.network2

/**
 * Supplies a new [BillingRequestParser] each time it is invoked.
 */
class ApiClientFactory : () -> Any? {

    /**
     * A new parser is returned on each call; sharing comes only from the caller caching the
     * result.
     */
    override fun invoke(): Any =
        BillingRequestParser()

    companion object {
        val instance = ApiClientFactory()
    }
}
