package billing.payment

import android.content.Context
import android.content.Intent
import android.os.Bundle

/**
 * The notification preferences screen's launch intent as CurrentBillFragment asks it of
 * NotificationfPreffActivity (which has no companion): the one UiHelper.startModuleActivity uses.
 */
object NotificationPrefIntents {
    @JvmStatic
    fun createNotificationPrefIntent(context: Context, moduleId: String, bundle: Bundle?): Intent =
        com.bumptech.glide.c_2.createNotificationPrefIntent(context, moduleId, bundle)
}
