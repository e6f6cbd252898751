package details

/** A title/value row of the outage details (its icon glyph, label and value). */
class DetailItem(val icon: String, val title: String, val value: String)
