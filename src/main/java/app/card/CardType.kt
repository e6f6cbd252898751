package app.card

/**
 * The payment card brands the card forms recognise: the whole-number pattern of each brand (checked
 * after the Luhn sum), whether the brand is taken, and its id and name as the payment requests send them.
 */
enum class CardType(val typeId: Int, val typeName: String, val pattern: String, val isEnabled: Boolean = true) {
    VISA(1, "Visa", "^4[0-9]{12}(?:[0-9]{3,6})?$"),
    MASTERCARD(2, "MasterCard", "^(5[1-5][0-9]{14}|2(2[2-9][0-9]{12}|[3-6][0-9]{13}|7[01][0-9]{12}|720[0-9]{12}))$"),
    AMEX(3, "American Express", "^3[47][0-9]{13}$"),
    DISCOVER(4, "Discover", "^6(?:011|5[0-9]{2})[0-9]{12,15}$"),
    DINERS_CLUB(5, "Diners Club", "^3(?:0[0-5]|[68][0-9])[0-9]{11}$"),
    MAESTRO(6, "Maestro", "^(5018|5020|5038|6304|6759|676[1-3])[0-9]{8,15}$")
}
