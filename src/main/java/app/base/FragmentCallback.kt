package app.base

import app.attachment.ui.AttachmentActionHandler
import app.attachment.ui.ContactUsFragment2

/** Makes the billing-queries form's attachment-row handler (AttachmentActionHandler kind 0) when first needed. */
class FragmentCallback(private val fragment: ContactUsFragment2, @Suppress("UNUSED_PARAMETER") kind: Int) : () -> AttachmentActionHandler {
    override fun invoke(): AttachmentActionHandler = AttachmentActionHandler(fragment, 0)
}
