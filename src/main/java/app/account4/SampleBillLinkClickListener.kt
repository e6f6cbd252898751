/*
 * Handles a tap on one of the sample bill dialog's links. Actions 0 and 1 open the PDF viewer with
 * different titles, any other action opens the address in the browser, and every path then
 * dismisses the dialog.
 */
package app.account4

import app.util.helpers.BrowserNavigator
import app.util.SupportLinks
import android.view.View

internal class SampleBillLinkClickListener(val action:Int, val fragment: SampleBillDialogFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        when(action) {
            0 -> {
                // view!! assumes the click always comes from a view.
                SupportLinks.openPdfViewer(view!!.context, "https://docs.example/sample_bill.pdf", "View a sample of bill  formats (pdf)")
                fragment.dismiss()
            }
            1 -> {
                // Same address as action 0; only the title passed to the viewer differs.
                SupportLinks.openPdfViewer(view!!.context, "https://docs.example/sample_bill.pdf", "View a sample of the back of bill (pdf)")
                fragment.dismiss()
            }
            else -> {
                // Every action other than 0 or 1 lands here.
                BrowserNavigator.openUrl(view!!.context, "https://docs.example/sample_bill.pdf", "How to read your bill  resources")
                fragment.dismiss()
            }
        }
    }

}
