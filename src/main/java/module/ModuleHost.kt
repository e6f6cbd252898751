package module

/** The module host of the activities that import it from here (navigation.ModuleHost). */
typealias ModuleHost = navigation.ModuleHost
