package app.account4

import app.util.helpers.BrowserNavigator
import app.util.SupportLinks
import android.view.View

/**
 * Actions 0 and 1 open the PDF viewer with different titles; any other action opens the in-app
 * browser. Each action dismisses the dialog afterwards.
 */
internal class SampleBillLinkClickListener(val action:Int, val fragment: SampleBillDialogFragment) : View.OnClickListener {
    override fun onClick(p0: View?) {
        when(action) {
            0 -> {
                // p0!! assumes the click always comes from a view.
                SupportLinks.openPdfViewer(p0!!.context, "https://docs.example/sample_bill.pdf", "View a sample of bill  formats (pdf)")
                fragment.dismiss()
            }
            1 -> {
                SupportLinks.openPdfViewer(p0!!.context, "https://docs.example/sample_bill.pdf", "View a sample of the back of bill (pdf)")
                fragment.dismiss()
            }
            else -> {
                BrowserNavigator.openUrl(p0!!.context, "https://docs.example/sample_bill.pdf", "How to read your bill  resources")
                fragment.dismiss()
            }
        }
    }

}
