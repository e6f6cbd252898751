/*
 * An authorization that yields no configuration URL or bearer and carries only an error message.
 */
package payments


class InvalidAuthorization internal constructor(
    authorization: String?,
    internal val errorMessage: String) : ObjectHasher(authorization, 3) {

    override fun configUrl(): String? {
        return null
    }

    override fun bearer(): String? {
        return null
    }
}
