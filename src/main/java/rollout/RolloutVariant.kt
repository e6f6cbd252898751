package rollout

/** A rollout and the variant of it this install is in (the crash reports' rollout state). */
data class RolloutVariant(val rolloutId: String, val variantId: String)
