package account

import app.base.BaseFragment

/**
 * The base of an account screen with a button bar: once its labels are in (FragmentHolder kind 16)
 * it sets up its views, shows the button bar and refreshes; those steps are the screen's own.
 */
abstract class AccountFragment : BaseFragment() {
    /** The views FragmentHolder reaches: the button bar. */
    class Binding(val buttonBar: widgets.ButtonBarBinding)

    abstract val binding: Binding?

    abstract fun setupViews()

    abstract fun refresh()
}
