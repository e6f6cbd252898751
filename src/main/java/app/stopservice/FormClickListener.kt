package app.stopservice

import android.view.View

/**
 * The buttons of the start service's save confirmation: kind 4 closes the screen, any other kind
 * only closes the confirmation; both are logged.
 */
class FormClickListener(private val owner: StartServiceFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        if (kind == 4) {
            StartServiceFragment.logAnalyticsEvent(owner, "Close and exit save service confirmation", "")
            owner.requireActivity().finish()
        } else {
            StartServiceFragment.logAnalyticsEvent(owner, "Close save service confirmation", "")
        }
    }
}
