package keys

/**
 * Stand-in for the fingerprint library's key description (the library is not served): the alias
 * and password of the keystore key a fingerprint prompt unlocks.
 */
class KeyParts(val alias: String, val password: String)
