package app.result

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/**
 * Live data bound to one subject, which unregisters itself from EventBus when its last observer
 * goes away.
 */
class SubjectLiveData(val subject: Int) : MutableLiveData<SCMEvent>() {
    override fun removeObserver(observer: Observer<in SCMEvent>) {
        super.removeObserver(observer)
        // drop it from the bus once nobody observes it any more
        if (!hasObservers()) {
            // Plain Observer instances never went through EventBus.observe, so there is nothing to
            // remove for them.
            if (observer is EventObserver) {
                EventBus.removeObserver(subject, observer)
            }
        }
    }
}
