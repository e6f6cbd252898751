package app.deps

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Mutex as MutexImpl
import com.google.firebase.sessions.api.SessionSubscriber as ManageLoginDevicesDialogFragment

data class Dependency private constructor(
    val mutex: Mutex,
    var subscriber: ManageLoginDevicesDialogFragment?
) {
    /**
     * The subscriber starts as null and can be set later.
     */
    constructor(mutex: MutexImpl) : this(mutex, null)
}
