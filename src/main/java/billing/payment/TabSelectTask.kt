/*
 * Runnable posted to BillingFragment's tab layout that selects a tab with tabSelectedListener
 * detached, so the listener sees none of that selection.
 */
package billing.payment

import com.google.android.material.tabs.TabLayout

class TabSelectTask(
    val fragment: BillingFragment,
    val tab: TabLayout.Tab?,
    val kind: Int,
) : Runnable {
    override fun run() {
        when (kind) {
            // Kind 0 requires a tab and throws on null; any other kind skips selection when tab is
            // null.
            0 -> {
                fragment.binding!!.target.removeOnTabSelectedListener(fragment.tabSelectedListener)
                tab!!.select()
                fragment.binding!!.target.addOnTabSelectedListener(fragment.tabSelectedListener)
            }
            else -> {
                fragment.binding!!.target.removeOnTabSelectedListener(fragment.tabSelectedListener)
                tab?.select()
                fragment.binding!!.target.addOnTabSelectedListener(fragment.tabSelectedListener)
            }
        }
    }
}
