package app.network

import android.view.View
import android.widget.LinearLayout
import com.pelnelio.scm.application.widget.SCMCheckBox
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import payments.ButtonBinding

/**
 * A view binding that several screens share under this name, one constructor per layout with its
 * views as lateinit members. The quiet hours sheet (fragment_set_quite_hours_screen2): the start and
 * end time fields, the save/cancel bar and the quiet hours switch.
 */
class AutoPayBinding(val root: View) {
    lateinit var edTimeStart: ExSCMTextView
    lateinit var edTimeStop: ExSCMTextView
    lateinit var buttons: ButtonBinding
    lateinit var checkBox: SCMCheckBox

    constructor(root: LinearLayout, edTimeStart: ExSCMTextView, edTimeStop: ExSCMTextView, buttons: ButtonBinding, checkBox: SCMCheckBox) :
        this(root as View) {
        this.edTimeStart = edTimeStart
        this.edTimeStop = edTimeStop
        this.buttons = buttons
        this.checkBox = checkBox
    }

    /** The request tracker's search field (app.stopservice.TicketListBinding.searchContainer). */
    lateinit var autoCompleteTextView: com.pelnelio.scm.application.widget.SCMAutoCompleteTextView

    constructor(root: View, autoCompleteTextView: com.pelnelio.scm.application.widget.SCMAutoCompleteTextView) : this(root) {
        this.autoCompleteTextView = autoCompleteTextView
    }

    /** The search field's done icon (txt_search_done), shown while the field holds a query. */
    val txtSearchDone: View get() = root.findViewById<View>(com.pelnelio.scm.R.id.txt_search_done)!!
}
