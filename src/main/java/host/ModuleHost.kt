package host

/** A screen that opens modules for its fragments (navigation.ModuleHost), under the package CommonActivity imports. */
typealias ModuleHost = navigation.ModuleHost
