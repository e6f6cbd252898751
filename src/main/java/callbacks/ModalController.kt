package callbacks

/**
 * Host of a step-by-step flow (a stepper screen whose steps are child fragments): it holds the
 * data the steps fill and moves between them when a step asks.
 */
interface ModalController {
    /** The data shared by the steps of the flow. */
    fun getStepperData(): Any?

    /** Shows the next step. */
    fun goToNextStep()

    /** Goes back one step, or leaves the flow from its first step. */
    fun onBackClicked()
}
