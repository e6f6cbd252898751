package app.attachment.ui

/** What the star of an inbox row reports to (ToolbarClickListener kind 1): the inbox screen. */
class NotificationStarListener(val fragment: NotificationInboxFragment)
