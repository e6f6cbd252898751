package app.deps

import app.sync.Mutex
import app.sync.MutexImpl
import firebase.ManageLoginDevicesDialogFragment

data class Dependency private constructor(
    val mutex: Mutex,
    var subscriber: ManageLoginDevicesDialogFragment?
) {
    /**
     * The subscriber starts as null and can be set later.
     */
    constructor(mutex: MutexImpl) : this(mutex, null)
}
