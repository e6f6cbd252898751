package items

/** The entries of an ItemHolder's owner. */
class ItemCollection : ArrayList<Item>()
