package app.icons

/** How a field's end icon is tinted: NEUTRAL keeps the field's own text colour. */
enum class IconStyle { NEUTRAL }
