package bindings

import android.widget.RelativeLayout
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * The attachment row of the feedback form: its icon (first), the row itself (second, tapped to
 * add a file) and the prompt shown while nothing is attached (third).
 */
class TripleViewBinding(val first: IconTextView, val second: RelativeLayout, val third: SCMTextView) {

    /** The same binding; the trailing Int is the default-argument mask the call carries. */
    constructor(first: IconTextView, second: RelativeLayout, third: SCMTextView, @Suppress("UNUSED_PARAMETER") mask: Int) :
        this(first, second, third)
}
