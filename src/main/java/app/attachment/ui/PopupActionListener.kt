/*
 * Click handler for NotificationPopupFragment: action 0 forwards a close to the owner's listener,
 * and any other action opens the module tied to the popup type.
 */
package app.attachment.ui

import android.view.View
import app.util.UiHelper

class PopupActionListener(
    val owner: NotificationPopupFragment,
    val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> owner.listener?.onPopupAction()
            else -> {
                val context = view.context
                // Branches follow the declaration order of PopupType.
                when (owner.popupType.ordinal) {
                    3 -> UiHelper.startModuleActivity(context, "PAY_BILL", null)
                    0 -> UiHelper.startModuleActivity(context, "OUTAGE", null)
                    1 -> UiHelper.startModuleActivity(context, "NOTIFICATION_PREFF", null)
                    4 -> UiHelper.startModuleActivity(context, "SERVICE_REQUEST_TRACKER", null)
                    else -> Unit
                }
            }
        }
    }
}
