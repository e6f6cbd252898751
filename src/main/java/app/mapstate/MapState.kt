package app.mapstate

/** A cluster layer's markers and item listener (app.cluster.MapState). */
typealias MapState = app.cluster.MapState
