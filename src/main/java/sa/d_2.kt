package sa

/** The stepper's step numbers under the obfuscated name the payment wizard uses. */
typealias d_2 = steps.StepNumber
