package accountselector

/**
 * The review step's confirm and decline (CheckboxConfirmListener) on the flow's host: confirming
 * starts the step's action, as the primary button does, and declining goes back a step, as the
 * secondary button does (ReviewButtonClickListener).
 */
fun ReviewCallback.onConfirm() = onStepStart()

fun ReviewCallback.onDecline() = onStepBack()
