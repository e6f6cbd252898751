package contactus

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * View binding of a FAQ category's questions (FaqFragment, res/layout/fragment_faq.xml): the list
 * (b) and the text shown when the category has no questions (c).
 */
class FaqListBinding(val root: ConstraintLayout, val b: RecyclerView, val c: SCMTextView) {

    /** The same binding; the trailing Int is the default-argument mask the call carries. */
    constructor(root: ConstraintLayout, b: RecyclerView, c: SCMTextView, @Suppress("UNUSED_PARAMETER") mask: Int) : this(root, b, c)
}
