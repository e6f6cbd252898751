package proxy

/** A binder interface proxy (the parcel helpers of binder.ParcelClient). */
typealias BinderProxy = binder.ParcelClient
