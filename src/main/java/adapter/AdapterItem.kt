package adapter

/**
 * An item of a list shown through AdapterDelegates: each delegate claims the items it can show.
 */
interface AdapterItem
