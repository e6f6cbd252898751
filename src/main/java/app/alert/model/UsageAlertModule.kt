/*
 * Pairs a type code with a label and gives them value semantics: two instances are equal and hash
 * alike exactly when both fields match, so they work as set members or map keys.
 */
package app.alert.model

class UsageAlertModule(val type: Int, val label: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is UsageAlertModule) return false

        if (type != other.type) return false
        if (label != other.label) return false

        return true
    }

    override fun hashCode(): Int {
        var result = type
        result = 31 * result + label.hashCode()
        return result
    }

    override fun toString(): String {
        return "UsageAlertModule(type=$type, label=$label)"
    }
}
