package mac

import bytes.ByteArrayValue
import secret.SecretKeyMaterial

/** How an AES-CMAC tag is prefixed: none, a legacy/crunchy zero byte, or a Tink one byte, followed by the key ID. */
enum class CmacVariant { NO_PREFIX, LEGACY, CRUNCHY, TINK }

/** The parameters of an AES-CMAC key: its size in bytes and its prefix variant. */
class CmacParameters(val keySizeBytes: Int, val variant: CmacVariant)

/** An AES-CMAC key: its parameters, its secret bytes, the prefix its tags carry and its ID (MarketingBinding.build makes it). */
class CmacKey(val parameters: CmacParameters, val keyBytes: SecretKeyMaterial, val outputPrefix: ByteArrayValue, val idRequirement: Int?)
