package billing.extension

import android.widget.LinearLayout
import android.widget.ScrollView
import androidx.recyclerview.widget.RecyclerView
import app.binding.ButtonsBinding
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Views of the balance step of the extension request (scm_fragment_select_extension): the balance
 * summary, the balances to choose from, the dates and the buttons.
 */
class SelectExtensionBinding(
    val root: ScrollView,
    val summary: Summary,
    val buttons: ButtonsBinding,
    val recyclerView: RecyclerView,
    val extendedToText: SCMTextView,
    val originalDueText: SCMTextView,
) {
    /** The balance summary row (@id/bottomSheetDialog); tapping it opens the balance picker. */
    class Summary(val container: LinearLayout, val titleText: SCMTextView, val balanceText: SCMTextView)
}
