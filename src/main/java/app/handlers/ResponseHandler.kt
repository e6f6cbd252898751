package app.handlers

import app.result.Resource
import app.stopservice.StartServiceFragment

/**
 * The reply of a start form's request; kind 10 is the new customer's identity check
 * (VERIFY_PERSON): a verified person goes on to the next step, else the failure is shown.
 */
class ResponseHandler(private val fragment: StartServiceFragment, private val kind: Int) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        if (kind != 10) return
        val result = value as? Resource<*> ?: return
        fragment.hideLoader()
        if (result.data != null) {
            fragment.goToNextStep()
        } else {
            result.error?.let { fragment.showError(it.message) }
        }
    }
}
