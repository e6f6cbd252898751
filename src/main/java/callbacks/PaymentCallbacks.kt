package callbacks

import androidx.fragment.app.Fragment

/**
 * One step of a flow hosted by a [ModalController]: the host is the parent fragment (or the
 * activity) and the step reads the flow's data from it.
 */
interface PaymentCallbacks {
    /** Title of the step. */
    fun getTitle(): String

    /** The flow's host, or null while the step is not attached to one. */
    val changePageCallback: ModalController?
        get() {
            val fragment = this as? Fragment ?: return null
            return fragment.parentFragment as? ModalController ?: fragment.activity as? ModalController
        }

    /** The data of the flow, as its host holds it. */
    val stepperData: Any?
        get() = changePageCallback?.getStepperData()
}
