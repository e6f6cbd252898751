package app.filedownload

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.util5.SelectedAccountHolder
import billing.history.BillingHistoryFragment
import billing.payment.BillingFragment
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.module.pdfviewer.view.PDFViewerActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.BillingEndpoints
import testsupport.SplashStart
import testsupport.StandIn
import testsupport.StartedScreens
import testsupport.find
import testsupport.idleUntil
import testsupport.withText
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * A past bill's PDF by use: demo signs in from the start, the BILLING tab's Billing history lists
 * the bills, a bill's row opens its summary, and its "View bill PDF" saves the PDF service's Base64
 * content as a file (FileDownloadViewModel) and starts the PDF viewer on that file. The viewer is not
 * built: its PdfRenderer (android.graphics.pdf) has no native side under Robolectric.
 */
@RunWith(RobolectricTestRunner::class)
class BillPdfTest {
    @get:Rule
    val standIn = StandIn()

    @Test
    fun aPastBillsPdfIsSavedAndOpensInTheViewer() {
        val dashboard = SplashStart.dashboard()
        SplashStart.tab(dashboard, "BILLING")
        var billingTab: BillingFragment? = null
        assertTrue("the billing tabs show", idleUntil { billingTab = dashboard.supportFragmentManager.findFragmentByTag("BillingFragment") as BillingFragment?; withText(billingTab?.binding?.target as TabLayout?, "Billing history") != null })
        (withText(billingTab!!.binding!!.target as TabLayout, "Billing history")!!.parent as View).performClick()
        var history: BillingHistoryFragment? = null
        assertTrue("the history lists the bills", idleUntil { history = billingTab!!.childFragmentManager.findFragmentByTag("BillingHistoryFragment") as BillingHistoryFragment?; history?.adapterItems?.isNotEmpty() == true })
        val rows = find(history!!.view) { it is RecyclerView } as RecyclerView
        StartedScreens.layout(rows)
        val row = rows.getChildAt(0)
        val rowDate = row.findViewById<TextView>(R.id.tvRowTitle)!!.text.toString()
        row.performClick()

        // The summary's figures are those of the stand-in's bill of that row.
        val summary = StartedScreens.started(dashboard)
        fun shown(id: Int) = summary.findViewById<TextView>(id)?.text?.toString().orEmpty()
        assertTrue("the summary shows its bill", idleUntil { shown(R.id.tvInvoiceNumber).isNotEmpty() })
        val number = shown(R.id.tvInvoiceNumber)
        val bill = standIn.server.endpoints(BillingEndpoints::class.java).account(SelectedAccountHolder.selectedAccount!!.serviceAccountNumber).bills.single { it.invoiceId == number }
        assertEquals(rowDate, SimpleDateFormat("MMMM dd, yyyy", Locale.US).format(bill.billDate))
        fun money(value: Double) = String.format(Locale.US, "$%.2f", value)
        assertEquals(money(bill.charges), shown(R.id.tvCurrentCharges))
        assertEquals(money(bill.previousBalance - bill.paymentReceived + bill.charges + bill.lateCharges), shown(R.id.tvTotalAmountDue))

        Thread.sleep(800) // SCMButton takes one tap in 750 ms
        SplashStart.tap(summary.window.decorView, "View bill PDF")
        var opened: Intent? = null
        assertTrue("the viewer is started", idleUntil { opened = shadowOf(summary.application).nextStartedActivity?.takeIf { it.component?.className == PDFViewerActivity::class.java.name }; opened != null })
        assertEquals(number, opened!!.getStringExtra("com.pelnelio.scm.TITLE"))
        assertEquals(2, opened!!.getIntExtra("com.pelnelio.scm.DATA_TYPE", -1))
        assertTrue(File(opened!!.getStringExtra("com.pelnelio.scm.DATA")!!).readText(Charsets.ISO_8859_1).startsWith("%PDF-1."))
    }
}
