package app.util

import listener.ResponseListener
import app.result2.Result2
import app.result2.SuccessResult
import com.pelnelio.scm.application.GlobalAccess

/** Requires the application instance once a successful result arrives. */
class SessionEventListener : ResponseListener {

    override fun onMessageEvent(eventName: String?, result: Result2?) {
        // GlobalAccess.instance!! throws if no instance exists, but only success results ever
        // reach it.
        if (result is SuccessResult) {
            GlobalAccess.instance!!
        }
    }
}
