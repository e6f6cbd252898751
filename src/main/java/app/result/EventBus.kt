package app.result

import android.os.Looper
import androidx.lifecycle.LifecycleOwner

/**
 * Process-wide singleton holding plain maps; registration and sending are synchronized on this
 * object.
 */
object EventBus {

    /**
     * Per subject, the live data instances that receive each sent event, in registration order.
     */
    val listenersBySubject = LinkedHashMap<Int, ArrayList<SubjectLiveData>>()
    /**
     * Keyed by observer hash code plus subject, so one observer object gets one live data per
     * subject and repeated observe calls reuse it.
     */
    val observersByKey = LinkedHashMap<String, SubjectLiveData>()

    @Synchronized
    fun sendEvent(subject: Int) {
        // iterate all event listener which register to this subject & send event
        listenersBySubject[subject]?.forEach {
            // Setting value replaces any event not yet delivered, so only the latest event per
            // listener is seen. Off the main thread (an answer's parse) the event is posted to it.
            if (Looper.myLooper() == Looper.getMainLooper()) it.value = SCMEvent(subject, null) else it.postValue(SCMEvent(subject, null))
        }
    }

    /**
     * Same as sendEvent but carries a payload; a subject with no listeners drops the event
     * silently.
     */
    @Synchronized
    fun sendEventWithData(subject: Int, data: Any?) {
        listenersBySubject[subject]?.forEach {
            if (Looper.myLooper() == Looper.getMainLooper()) it.value = SCMEvent(subject, data) else it.postValue(SCMEvent(subject, data))
        }
    }

    @Synchronized
    fun observe(subject: Int, owner: LifecycleOwner, observer: EventObserver) {
        // Two observers with equal hash codes on the same subject share one key and therefore one
        // live data.
        val observerKey = "${observer.hashCode()}_$subject"
        // Check if this listener already register
        if (!observersByKey.containsKey(observerKey)) {
            // make this observer filter subject data only
            val subjectObserver = SubjectLiveData(subject)

            // add this observer's key to reuse & listener subject to send event if data set
            observersByKey[observerKey] = subjectObserver
            // Reuses the existing list for this subject, or starts an empty one on first
            // registration.
            val subjectListOfObserver = listenersBySubject[subject] ?: arrayListOf()

            // subject 3 keeps only its newest listener
            if (subject == 3) {
                // The older live data leaves this list but stays in observersByKey, so it stops
                // receiving events until removed.
                subjectListOfObserver.clear()
            }

            subjectListOfObserver.add(subjectObserver)
            listenersBySubject[subject] = subjectListOfObserver
        }

        // Runs even for an already registered key, attaching the observer again with the new
        // owner.
        observersByKey[observerKey]?.observe(owner, observer)
    }

    @Synchronized
    fun removeObserver(subject: Int, observer: EventObserver) {
        // Must build the key exactly as observe does or the lookup misses.
        val observerKey = "${observer.hashCode()}_$subject"
        // Check if this listener already register
        if (observersByKey.containsKey(observerKey)) {
            // Removing the last listener leaves an empty list under the subject rather than
            // deleting the entry.
            val currentObservers = listenersBySubject[subject]
            observersByKey[observerKey]?.let {
                currentObservers?.remove(it)
            }
            listenersBySubject[subject] = currentObservers ?: arrayListOf()

            // remove from listener
            observersByKey.remove(observerKey)
        }
    }

    /** The names that BaseActivity and the screens use for observe / removeObserver / sendEvent. */
    fun register(subject: Int, owner: LifecycleOwner, observer: EventObserver) = observe(subject, owner, observer)

    fun unregister(subject: Int, observer: EventObserver) = removeObserver(subject, observer)

    fun post(subject: Int) = sendEvent(subject)

    fun post(subject: Int, data: Any?) = sendEventWithData(subject, data)
}
