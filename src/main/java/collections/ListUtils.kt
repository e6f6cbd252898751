package collections

/** The list helpers (app.collections.ListUtils) under the package ActionDispatcher imports them from. */
typealias ListUtils = app.collections.ListUtils
