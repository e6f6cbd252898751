package aead

/*
 * The AES-SIV key builder's types (the program's own copy of the deterministic AEAD key pieces):
 * the key, its parameters (key size and output-prefix variant) and the variants.
 */

/** An AES-SIV key built by app.binding.DialogBuilder.buildKey. */
class SivKey

/** The size of an AES-SIV key in bytes and how its ciphertexts are prefixed. */
class SivKeyParameters(val keySizeBytes: Int, val variant: SivVariant)

/** No prefix, or a marker byte (0 or 1) and the key id before each ciphertext. */
enum class SivVariant { NO_PREFIX, PREFIX_ZERO, PREFIX_ONE }
