package menuhost

/** A provider of menu items to a menu host (androidx MenuProvider). */
typealias MenuListener = androidx.core.view.MenuProvider
