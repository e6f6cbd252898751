/*
 * Holds a pattern with its pin strings. equals and hashCode compare the array by content, since a
 * data class would otherwise compare arrays by reference.
 */
package velvivia

data class CertificatePinData(val pattern: String, val pins: Array<String?>) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other == null || this::class.java != other::class.java) return false

    other as CertificatePinData

    if (pattern != other.pattern) return false
    if (!pins.contentEquals(other.pins)) return false

    return true
  }

  override fun hashCode(): Int {
    var result = pattern.hashCode()
    result = 31 * result + pins.contentHashCode()
    return result
  }
}
