package app.filedownload

import android.content.Intent
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import app.payment.viewmodel.BillingHistoryViewModel
import app.result.Resource
import app.util.SupportLinks
import com.pelnelio.scm.module.pdfviewer.view.PDFViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.BillingEndpoints
import stubserver.StubServer
import testsupport.StandIn
import java.io.File

/**
 * Job 31, a past bill's PDF (BillSummaryFragment's "view bill"): the bill's summary gives the keys of
 * its PDF, the PDF service's Base64 content is saved as a file (FileDownloadViewModel) and the PDF
 * viewer opens that file.
 */
@RunWith(RobolectricTestRunner::class)
class BillPdfTest {
    @get:Rule
    val standIn = StandIn()
    private val server: StubServer get() = standIn.server

    private fun <T> awaitNext(data: LiveData<Resource<T>>, request: () -> Unit): T {
        request()
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            data.value?.data?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no answer")
    }

    @Test
    fun aPastBillsPdfIsSavedAndOpensInTheViewer() {
        val bill = server.endpoints(BillingEndpoints::class.java).account("1234567890").bills.first()
        val viewModel = BillingHistoryViewModel()
        val summary = awaitNext(viewModel.billSummary) { viewModel.fetchBillSummary("1234567890", bill.invoiceId) }
        val pdf = awaitNext(viewModel.billPdf) { viewModel.fetchBillPdf(summary.accountNo, summary.premise, summary.identifier) }

        val screen = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SupportLinks.helper.openPdfDocument(screen, pdf.pdfId, summary.displayNumber)
        var opened: Intent? = null
        val end = System.currentTimeMillis() + 10_000
        while (opened == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            opened = shadowOf(screen).nextStartedActivity
            Thread.sleep(20)
        }
        assertEquals(PDFViewerActivity::class.java.name, opened?.component?.className)
        assertEquals(2, opened!!.getIntExtra("com.pelnelio.scm.DATA_TYPE", -1))
        val file = File(opened.getStringExtra("com.pelnelio.scm.DATA")!!)
        assertTrue(file.readText(Charsets.ISO_8859_1).startsWith("%PDF-1."))
    }
}
