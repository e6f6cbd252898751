package events

import app.result.EventBus

/** Refresh requests to the open screens (the app's event bus): [post] sends event [subject]. */
object RefreshEvents {
    @JvmStatic
    fun post(subject: Int) = EventBus.post(subject)
}
