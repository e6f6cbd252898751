/*
 * Filters the owner's ticket items by a search query and posts the filtered list back to the owner
 * on the UI thread. taskType 0 matches titles after normalizing both sides and upper-casing them
 * with Locale.ROOT, then hands the result to a UiActionRunnable. Any other value matches raw
 * titles case-sensitively and hands the result to a SwitchRunnable.
 */
package app.stopservice

import android.text.TextUtils
import app.base.UiActionRunnable
import app.help.SwitchRunnable
import app.util.AppUtils
import tickets.TicketItem
import java.util.Locale

class OptionFilterTask(
    val query: CharSequence?,
    val owner: ContactUsFragment,
    val taskType: Int
) : Runnable {
    override fun run() {
        val filtered: ArrayList<TicketItem>
        when (this.taskType) {
            0 -> {
                // A null or empty query keeps the owner's own items list rather than a copy.
                if (TextUtils.isEmpty(query)) {
                    filtered = this.owner.items
                } else {
                    filtered = ArrayList<TicketItem>()
                    for (c in owner.items) {
                        if (AppUtils.normalizeText(c.title).uppercase(Locale.ROOT).contains(
                                AppUtils.normalizeText(query?.toString()).uppercase(Locale.ROOT),
                                false
                            )
                        ) {
                            filtered.add(c)
                        }
                    }
                }
                // With no attached activity the result is dropped and nothing is posted.
                val baseActivity = this.owner.getActivity()
                if (baseActivity != null) {
                    baseActivity.runOnUiThread(
                        UiActionRunnable(
                            this.query,
                            this.owner,
                            filtered,
                            2
                        )
                    )
                }
            }

            else -> {
                if (TextUtils.isEmpty(query)) {
                    filtered = this.owner.items
                } else {
                    filtered = ArrayList<TicketItem>()
                    for (c in owner.items) {
                        // The query is non-null here because TextUtils.isEmpty returns true for
                        // null. Matching is case-sensitive, so "bill" does not find "Bill".
                        if (c.title.contains(query!!, false)) {
                            filtered.add(c)
                        }
                    }
                }
                val baseActivity = this.owner.getActivity()
                if (baseActivity != null) {
                    baseActivity.runOnUiThread(
                        SwitchRunnable(
                            9,
                            filtered,
                            this.owner
                        )
                    )
                }
            }
        }
    }
}
