/*
 * Immutable record of one item; only the note may be null.
 */
package model2

class ItemRecord(
    val itemId: String,
    val title: String,
    val note: String?
) {
}
