package app.util.helpers

import app.card.CardType

/** The outcome of a card number check (FieldValidator kind 3): the digits checked, why it failed, the brand found. */
class CardCheckResult(@JvmField val kind: Int) {
    var input: String = ""
    var detail: String = ""
    var isValid: Boolean = false
    var cardType: CardType? = null
}
