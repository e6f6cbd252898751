package app.items

/**
 * This is a class that represents an item with its position, title and sub-title
 */
class SubTitledItem(
    val position: Int,
    val itemId: String,
    val title: String,
    var subTitle: String
)
