package items

/** Holds the owner whose collection MediaQueryTask (kind 1) fills; the collection is made on the first add. */
class ItemHolder(val owner: Owner) {
    class Owner {
        var items: ItemCollection? = null
    }
}
