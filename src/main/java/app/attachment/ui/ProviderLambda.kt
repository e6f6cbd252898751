/*
 * Builds a listener for MessageFilterFragment when invoked: kind 0 yields an
 * OptionSelectionListener, any other kind a CheckedChangeDispatcher, both bound to the owner.
 */
package app.attachment.ui

import chooser.ui.OptionSelectionListener
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class ProviderLambda(
    private val kind: Int,
    private val owner: MessageFilterFragment,
) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke(): Any? {
        return when (kind) {
            0 -> OptionSelectionListener(owner, 2)
            else -> CheckedChangeDispatcher(owner, 0)
        }
    }
}
