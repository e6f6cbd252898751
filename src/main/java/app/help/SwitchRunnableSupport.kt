package app.help

import android.support.v4.media.session.b_2
import androidx.core.widget.NestedScrollView
import app.account.password.MyProfileFragment
import app.binding2.DetailPanelBinding
import app.databinding.EnrollmentBinding
import app.usage.UsageFilterState
import app.usage.overview.UsageCompareFragment
import billing.history.HistoryTypeBottomSheetFragment
import com.google.android.gms.tasks.Tasks
import com.google.firebase.messaging.FirebaseMessaging
import com.pelnelio.scm.R
import kotlin.jvm.internal.Ref

/*
 * The names under which SwitchRunnable's kinds reach the screens that post them (the posters
 * hold these values under other names).
 */

/** Kind 24: the button bar of the paperless enrollment sheet (its binding's second slot). */
val EnrollmentBinding.content: Any? get() = second

/** Kind 25: the usage compare sheet's filter being edited, its meter type and the filter it started from. */
val UsageCompareFragment.currentData: UsageFilterState? get() = usageData
val UsageCompareFragment.selectedOption: Int get() = meterType
var UsageCompareFragment.savedData: UsageFilterState?
    get() = pendingData
    set(value) { pendingData = value }

fun UsageFilterState.copyData(): UsageFilterState = copy()

/** Kind 25: the compare sheet's button bar (the binding's first slot after the root). */
val DetailPanelBinding.actionButtons: Any? get() = arrowIcon

/** Kind 3: the history types that the history type sheet lists. */
internal val HistoryTypeBottomSheetFragment.options get() = historyTypes

/** Kind 15: the profile screen's download error. */
fun MyProfileFragment.Companion.showError(fragment: MyProfileFragment, message: Ref.ObjectRef<*>) {
    @Suppress("UNCHECKED_CAST")
    showDownloadError(fragment, message as Ref.ObjectRef<String>)
}

/** Kind 7: the messaging token, waited for (off the main thread). */
fun FirebaseMessaging.a(): String = Tasks.await(token)

/** Kind 10: scrolls to the top (j) and then to the saved offset (v). */
fun NestedScrollView.j(y: Int) = scrollTo(scrollX, y)

fun NestedScrollView.v(x: Int, y: Int) = scrollTo(x, y)

/**
 * Kind 22: the outage marker for a number of affected customers, the same buckets as the map's
 * markers (ControllerFactory.getIconRes).
 */
fun b_2.f(affected: Long): Int = when {
    affected < 10 -> R.drawable.notstatred
    affected < 100 -> R.drawable.notstat
    affected < 1000 -> R.drawable.notpowered_new11
    else -> R.drawable.notpowered_new1
}

/** Kind 13: a window closed by page script leaves the chat's container (a client without one has none to leave). */
fun android.view.ViewGroup?.removeView(view: android.view.View?) {
    if (this != null && view != null) removeView(view)
}

/** Kind 23: the view mode picked on the outage "view by" sheet (1 county, 2 area). */
val outage.view.ViewByDialogFragment.selectedRadio: Int get() = selectedType

/** Kinds 27/28: the PDF screen's progress bar shown or hidden. */
fun com.rajat.pdfviewer.PdfViewerActivity.Companion.h(activity: com.rajat.pdfviewer.PdfViewerActivity, visible: Boolean) {
    activity.findViewById<android.view.View>(com.rajat.pdfviewer.R.id.progressBar)?.visibility =
        if (visible) android.view.View.VISIBLE else android.view.View.GONE
}

/** Kind 27: the PDF could not be loaded: the error is shown and the screen closes. */
fun com.rajat.pdfviewer.PdfViewerActivity.k(message: String) {
    android.widget.Toast.makeText(this, message, android.widget.Toast.LENGTH_LONG).show()
    finish()
}

/** Kind 28: where the downloaded PDF was saved (kept with the screen's intent). */
var com.rajat.pdfviewer.PdfViewerActivity.F: String?
    get() = intent.getStringExtra("com.pelnelio.scm.PDF_DOWNLOADED_PATH")
    set(value) { intent.putExtra("com.pelnelio.scm.PDF_DOWNLOADED_PATH", value) }
