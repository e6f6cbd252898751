package app.callbacks

import android.view.View
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Views of the payment location detail screen (layout detail_panel): the directions button, the
 * phone row ([contentArea], [subtitleView]), the e-mail row ([headerCard], [priceView]), today's
 * hours row ([dividerView], [actionView]), the weekly hours ([amountView]), the address
 * ([titleView]) and the name ([footerView]).
 */
class PaymentLocationDetailBinding(
    val root: ScrollView,
    val bottomBar: SCMButton,
    val contentArea: ConstraintLayout,
    val headerCard: ConstraintLayout,
    val dividerView: ConstraintLayout,
    val subtitleView: SCMTextView,
    val titleView: SCMTextView,
    val actionView: SCMTextView,
    val amountView: SCMTextView,
    val priceView: SCMTextView,
    val footerView: SCMTextView
)
