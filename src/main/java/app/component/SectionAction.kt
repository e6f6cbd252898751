package app.component

import app.attachment.ui.AttachmentSection
import app.navigation.ErrorCallback

/** Collapses a message editor sheet (a touch outside it, or its close action). */
class SectionAction(private val section: AttachmentSection, @Suppress("UNUSED_PARAMETER") kind: Int) : ErrorCallback {
    override fun collapseSheet() {
        section.isExpanded = true
        section.bottomSheetBehavior.state = 4
    }
}
