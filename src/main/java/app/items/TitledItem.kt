package app.items

/**
 * This is a generic class that represents an item with its title and its ID
 */
class TitledItem(
        val itemId: String,
        val title: String
)
