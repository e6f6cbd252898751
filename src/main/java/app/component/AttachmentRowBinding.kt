package app.component

import androidx.constraintlayout.widget.ConstraintLayout
import com.pelnelio.scm.application.widget.SCMTextView

/** The add-attachment row of the contact-us form: the row (a tap adds a file) and its title. */
class AttachmentRowBinding(val llAddAttachment: ConstraintLayout, val tvAttachmentTitle: SCMTextView)
