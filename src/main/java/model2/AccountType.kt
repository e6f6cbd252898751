package model2

/**
 * Who an efficiency tip is for: general education or residential savings.
 */
enum class AccountType {
    EDUCATIONAL, RESIDENTIAL;

    companion object {
        /** Savings tips are the residential ones. */
        @JvmField
        val SAVINGS = RESIDENTIAL
    }
}
