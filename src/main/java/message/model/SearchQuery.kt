package message.model

import com.pelnelio.scm.module.message.model.Attachment

/** What the reply sheet submits: the typed text and the attached files. */
class SearchQuery(val text: String, val attachments: ArrayList<Attachment>)
