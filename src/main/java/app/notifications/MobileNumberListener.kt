package app.notifications

import app.alert.model.VerificationInputItem
import app.font.FormField
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * The edit of a stored phone contact passed its checks: the typed number becomes the contact's
 * value in the list of its channel ([channel] 1 text, 2 voice, 3 WhatsApp), its row is redrawn
 * and the dialog closes.
 */
class MobileNumberListener(
    private val preference: VerificationInputItem?,
    private val field: FormField,
    private val fragment: NotificationPreferencesFragment,
    private val channel: Int,
    private val dialog: BottomSheetDialog
) : listeners.ClickListener {
    override fun saveAndDismiss(items: ArrayList<*>?) {
        val item = preference
        if (item != null) {
            item.currentValue = field.getUnmaskedText()
            item.required = true
            val list = when (channel) {
                1 -> fragment.billAlertItems
                2 -> fragment.powerAlertItems
                3 -> fragment.waterAlertItems
                else -> fragment.gasAlertItems
            }
            val index = list.indexOf(item)
            if (index != -1) fragment.preferenceAlertTypeAdapter.notifyItemChanged(index)
        }
        dialog.dismiss()
    }
}
