/*
 * A named token with an optional label and a fixed timestamp; only lastAccess changes, and it
 * starts at zero.
 */
package payments

internal class LabeledToken {
    val name: String
    var lastAccess: Long = 0
    val timestamp: Long
    val label: String?

    constructor(name: String, label: String?, timestamp: Long) {
        this.name = name
        this.label = label
        this.timestamp = timestamp
    }
}
