package app.action

import app.common.ErrorListener

/** The controller of a result sheet whose action closes the screen ([closeActivity]). */
interface ActionListener : ErrorListener {
    fun closeActivity()

    override fun onError(error: Throwable?, code: Int) = closeActivity()
}
