package app.bridge

/**
 * The receiver that JsonResponseParser's service kinds (9 to 29) are bound to: the service
 * response parser, whose support message stands in for a reply that fails to parse.
 */
interface DefaultLocationProvider {
    val supportMessage: String
}
