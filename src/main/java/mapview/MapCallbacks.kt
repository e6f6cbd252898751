package mapview

import items.ItemKey

/*
 * The load tracking callbacks under the package ActionHandler imports them from (the tracker,
 * app.registry.RequestTracker, holds them as common.RequestCallback / common.MapEventListener).
 */
typealias RequestCallback = common.RequestCallback
typealias MapEventListener = common.MapEventListener

/** Told when a tracked load is cancelled. */
interface LoadingCallback {
    fun onCancelled(key: ItemKey)
}

/** A map screen whose loads are tracked. */
interface GoogleMapHolder
