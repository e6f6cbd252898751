package items

/** An entry that MediaQueryTask (kind 1) adds to its owner's collection. */
interface Item
