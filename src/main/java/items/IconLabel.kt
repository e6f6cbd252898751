package items

/** An icon (drawable resource) and the text shown beside it. */
class IconLabel(@JvmField val icon: Int, @JvmField val text: String)
