package app.callbacks

import app.help.PreContactSupportFragment
import app.items.ModuleItem
import app.util.UiHelper

/** The pre-login support options' row listener (kind 4): a tapped module opens, and the options close. */
class ActionCallback(private val fragment: PreContactSupportFragment, @Suppress("UNUSED_PARAMETER") kind: Int) : (Any?) -> Unit {
    override fun invoke(item: Any?) {
        val module = item as? ModuleItem ?: return
        UiHelper.startModuleActivity(fragment.requireActivity(), module.key, null)
        fragment.dismiss()
    }
}
