package markers

/** A map item under the name the cluster cache imports. */
typealias MapItem = clustering.MapItem
