package keys

/** The key-store alias and password of the fingerprint log-in's cipher key (Fingerprint.d). */
class KeyParts(val keyAlias: String, val keyPassword: String)
