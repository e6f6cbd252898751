package app.notifications

import app.util.FormDataUtils

/** The masked form of a contact value that may be unset (an unset value masks as empty). */
fun FormDataUtils.formatMaskedText(text: String?, mask: String?): String = formatMaskedText(text.orEmpty(), mask)
