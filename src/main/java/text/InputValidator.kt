package text

/** Checks a character sequence from [index]: 0 accepts, 1 rejects, anything else is undecided. */
interface InputValidator {
    fun check(index: Int, sequence: CharSequence): Int
}
