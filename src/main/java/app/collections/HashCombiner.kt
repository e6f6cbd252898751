package app.collections

/** Map look-ups in static form (collection.HashCombiner). */
typealias HashCombiner = collection.HashCombiner
