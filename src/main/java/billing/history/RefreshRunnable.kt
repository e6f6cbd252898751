/*
 * Closes the fragment's dialog when run, whatever action it was built with.
 */
package billing.history

class RefreshRunnable(private val fragment:BillingHistoryFragment,private val action:Int) : Runnable {
    override fun run() {
        fragment.dismissDialog()
    }

}
