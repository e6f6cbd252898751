package app.json

import androidx.lifecycle.Observer
import app.result.Resource

/**
 * An eventType of 0 handles maintenanceTag changes; any other value only dismisses progress.
 */
class ChangeObserver(val owner: ExtensionDetailDialog, private val eventType: Int) :
    Observer<Any?> {
    override fun onChanged(value: Any?) {
        when (this.eventType) {
            0 -> {
                owner.dismissProgress()
                // While the maintenance window is running (the tag's value) the dialog stays open
                // and shows the duration.
                if ((value as? Resource<*>)?.data == true) {
                    owner.showDuration()
                } else {
                    owner.dismiss()
                    owner.callback?.invoke()
                }
            }

            else -> {
                owner.dismissProgress()
            }
        }
    }
}
