package app.view.attach

import android.content.Intent
import com.google.android.gms.tasks.OnFailureListener
import com.pelnelio.scm.module.chat_view.ChatActivity

/**
 * Kind 15: a link of the chat page could not be resolved as a dynamic link; the loader closes and
 * the clicked link ([intent]'s data) opens as it is.
 */
class DynamicLinkFailureListener(val kind: Int, val intent: Intent, val activity: ChatActivity) : OnFailureListener {
    override fun onFailure(error: Exception) {
        datautil.AppUtils.currentDialog?.let { if (it.isShowing) it.dismiss() }
        activity.startActivity(Intent(Intent.ACTION_VIEW, intent.data))
    }
}
