package app.helpers

/** The usage filter defaults (getTimeTypeForId: the compare filter of a utility type). */
typealias UsageUtils = app.usage.UsageFilterDefaults
