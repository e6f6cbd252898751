package cards

import android.view.View

/** The AutoPay enroll card as TaskDispatcher kind 1 labels it: title, enroll button, message and note. */
class AutoPayCardBinding(
    val root: View,
    val titleText: View,
    val actionButton: View,
    val messageText: View,
    val noteText: View,
)
