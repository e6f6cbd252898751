package app.binding

import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText

/**
 * The views of the mailing address check dialog (layout dialog_new_address_validation): its two
 * buttons, the house number entry, the close icon, the suggested addresses and the title and
 * subtitle (each also read under the name its click handlers use).
 */
class ContentBinding(
    val root: RelativeLayout,
    val firstButton: SCMButton,
    val secondButton: SCMButton,
    val eltStreetNumber: ExSCMEditText,
    val closeIcon: IconTextView,
    val addressRecycler: RecyclerView,
    val highlightedLabel: SCMTextView,
    val subtitleLabel: SCMTextView
) {
    val tvTitle: SCMTextView get() = highlightedLabel
    val titleView: SCMTextView get() = highlightedLabel
    val tvSubtitle: SCMTextView get() = subtitleLabel
    val subtitleView: SCMTextView get() = subtitleLabel
    val rvAddresses: RecyclerView get() = addressRecycler
    val addressList: RecyclerView get() = addressRecycler
    val etAddress: ExSCMEditText get() = eltStreetNumber
    val editText: ExSCMEditText get() = eltStreetNumber
    val nextButton: SCMButton get() = secondButton
}
