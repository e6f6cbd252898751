/*
 * Holds a replaceable lambda that creates a fresh ModuleItem per call.
 */
package app.modules

object ModuleFactory {

    var instance = { ModuleItem() }


}
