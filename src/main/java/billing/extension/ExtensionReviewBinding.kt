package billing.extension

import androidx.core.widget.NestedScrollView
import app.binding.ButtonsBinding
import app.layout.AmountSummaryBinding

/**
 * Views of the extension review step (fragment_extension_review).
 */
class ExtensionReviewBinding(
    val root: NestedScrollView,
    val amountSummary: AmountSummaryBinding,
    val buttons: ButtonsBinding,
)
