/*
 * Supplies a new LabelModuleData each time it is invoked, as a parameterless factory.
 */
package app.attachment.ui

import app.module.adapter.LabelModuleData

object DefaultItemFactory : () -> Any {
    override fun invoke(): Any {
        return LabelModuleData()
    }
}
