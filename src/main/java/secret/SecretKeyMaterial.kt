package secret

import bytes.ByteArrayValue

/** The secret bytes of a key, as a key builder (MarketingBinding.build) checks and keeps them. */
class SecretKeyMaterial(val bytes: ByteArrayValue)
