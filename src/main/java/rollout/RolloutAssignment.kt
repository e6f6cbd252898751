package rollout

/** A rollout's variant with the parameter it sets, its value and the template version (built by NetworkRequestHandler.build). */
data class RolloutAssignment(val rolloutVariant: RolloutVariant, val parameterKey: String, val parameterValue: String, val templateVersion: Long)
