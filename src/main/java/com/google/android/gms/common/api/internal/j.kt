package com.google.android.gms.common.api.internal

/** The key of a registered listener (the name the app's files give ListenerHolder.ListenerKey). */
class j(@JvmField val listener: Any?) {
    override fun equals(other: Any?): Boolean = other is j && other.listener === listener

    override fun hashCode(): Int = System.identityHashCode(listener)
}
