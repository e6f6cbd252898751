package progress

import steps.StepNumber

/** The stepper's step for a 1-based step number (numbers outside 1..7 give the first). */
object StepNumberMapper {
    @JvmStatic
    fun toStepNumber(number: Int): StepNumber = StepNumber.of(number)
}
