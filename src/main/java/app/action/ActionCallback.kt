package app.action

import app.common.FormResultListener
import app.stopservice.ContactUsFragment

/** Told when the saved requests screen's labels are loaded (kind 18): the user's saved requests are then loaded. */
class ActionCallback(private val fragment: ContactUsFragment, @Suppress("UNUSED_PARAMETER") kind: Int) : FormResultListener {
    override fun onResult(result: List<*>) = fragment.loadSavedRequests()
}
