package app.faq

/** One question of the FAQ (GET_FAQ reply): its question, answer and category, and whether its answer is shown. */
class FaqItem {
    var question: String = ""
    var answer: String = ""
    var categoryName: String = ""
    var expanded: Boolean = false
}
