package components

import app.util.helpers.ApiCallContext
import appupdate.UpdateManager
import updatecore.ComponentProvider

/** The in-app update component: its provider makes the one UpdateManager over the context. */
class AppLasers(val context: ApiCallContext) {
    val provider: ComponentProvider = ComponentProvider { UpdateManager(context.context) }
}
