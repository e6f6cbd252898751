package Ab

/** The stepper view under the obfuscated name the payment wizard uses (g/h give a StepNumber). */
typealias l_2 = com.vikas442.stepper.Stepper
