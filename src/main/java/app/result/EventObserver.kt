package app.result

import androidx.lifecycle.Observer

/**
 * Base for bus listeners; subclasses implement onEvent and receive every event set on their live
 * data.
 */
abstract class EventObserver : Observer<SCMEvent> {
    // Override on event to listen to event
    abstract fun onEvent(subjectData: SCMEvent)

    /**
     * Final so every delivery goes through onEvent.
     */
    final override fun onChanged(event: SCMEvent) {
        onEvent(event)
    }

}
