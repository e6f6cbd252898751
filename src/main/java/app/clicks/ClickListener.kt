package app.clicks

import android.util.Log
import app.common.ErrorListener

/**
 * The outcome of a form's check or a list's change: [onUpdate] the form is valid (its values),
 * [onItemsChanged] the items changed; a failure is reported to [onError], which logs it.
 */
interface ClickListener : ErrorListener {
    fun onItemsChanged(items: ArrayList<*>)

    fun onUpdate(alerts: ArrayList<*>)

    override fun onError(error: Throwable?, code: Int) {
        Log.w("ClickListener", "Check failed ($code)", error)
    }
}
