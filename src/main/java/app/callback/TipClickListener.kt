/*
 * A click listener that TipDetailFragment attaches to its buttons. Kinds 0 and 1 both read the
 * account type ordinal of the shown tip, and any other kind matches no branch.
 */
package app.callback

import android.view.View

class TipClickListener(
    private val owner: TipDetailFragment,
    private val kind: Int
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> owner.efficiencyTip.accountType.ordinal
            1 -> owner.efficiencyTip.accountType.ordinal
        }
    }
}
