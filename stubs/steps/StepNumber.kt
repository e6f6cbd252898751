/*
 * Stand-in for the step numbers of the stepper view library (com.vikas442 stepper, not served
 * here): the steps a Stepper can show.
 */
package steps

/** A step of a stepper, ONE to EIGHT (the transfer form's eight steps); number is its 1-based position. */
enum class StepNumber(val number: Int) {
    ONE(1), TWO(2), THREE(3), FOUR(4), FIVE(5), SIX(6), SEVEN(7), EIGHT(8);

    companion object {
        /** The step at [number]; numbers outside 1..8 give ONE. */
        @JvmStatic
        fun of(number: Int): StepNumber = values().firstOrNull { it.number == number } ?: ONE
    }
}
