package com.google.android.gms.common.api.internal

/**
 * The name the app's files give a remote call of a Play services API: [u] runs it against the
 * connected client, completing the task source it is given.
 */
interface m_2 {
    fun u(obj: Any?, obj2: Any?)
}
