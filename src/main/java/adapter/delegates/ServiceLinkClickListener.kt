/*
 * Handles taps on service links. Type 0 opens the TRANSFER_SERVICE module, and any other type
 * finishes the hosting activity first and then opens START_SERVICE.
 */
package adapter.delegates

import android.app.Activity
import android.view.View
import app.util.UiHelper
import kotlin.jvm.internal.Lambda

class ServiceLinkClickListener(arity: Int, private val type: Int) : Lambda<Unit>(arity), Function1<View, Unit> {

    companion object {
        /**
         * Two shared instances cover both types. Arity 1 matches the single View argument.
         */
        val transferServiceLink: Function1<View, Unit> = ServiceLinkClickListener(1, 0)
        val startServiceLink: Function1<View, Unit>   = ServiceLinkClickListener(1, 1)
    }
    override fun invoke(widget: View) {
        when (type) {
            0 -> {
                UiHelper.startModuleActivity(widget.context, "TRANSFER_SERVICE", null)
            }
            else -> {
                (widget.context as? Activity)?.run {
                    finish()
                }
                UiHelper.startModuleActivity(widget.context, "START_SERVICE", null)
            }
        }
    }
}
