package androidx.lifecycle

/** A lifecycle state (Lifecycle.State), the name the pager adapters use for it. */
typealias o_2 = Lifecycle.State
