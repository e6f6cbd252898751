package app.json

import androidx.lifecycle.Observer
import app.util.AppContextHolder

/**
 * An eventType of 0 handles maintenanceTag changes; any other value only dismisses progress.
 */
class ChangeObserver(val owner: ExtensionDetailDialog, private val eventType: Int) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (this.eventType) {
            0 -> {
                owner.dismissProgress()
                // While a sync is active the dialog stays open and shows the duration.
                if (AppContextHolder.hasActiveSync()) {
                    owner.showDuration()
                } else {
                    owner.closeDialog()
                    if (owner.callback != null)
                        owner.callback?.handleClick()
                }
            }

            else -> {
                owner.dismissProgress()
            }
        }
    }
}
