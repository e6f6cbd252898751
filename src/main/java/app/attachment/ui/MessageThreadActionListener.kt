package app.attachment.ui

/** What the rows of a message thread report to: the thread screen (star, trash or restore, delete). */
class MessageThreadActionListener(val fragment: MessageThreadFragment)
