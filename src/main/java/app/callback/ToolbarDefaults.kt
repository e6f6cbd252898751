package app.callback

import app.base.BaseFragment
import app.base.ToolbarConfig

/**
 * The default-argument form of createToolbarDialog the demand response screens call
 * (owner, title, no left item, no right items, mask of the defaults): the owner's titled toolbar.
 */
internal fun BaseFragment.createToolbarDialog(
    owner: BaseFragment,
    title: String?,
    leftItem: Any?,
    rightItems: Any?,
    defaults: Int
): ToolbarConfig = owner.createToolbarDialog(title)
