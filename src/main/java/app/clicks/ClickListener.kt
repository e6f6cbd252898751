package app.clicks

import android.util.Log
import app.common.ErrorListener

/**
 * Told the outcome of a form's check (app.binding.DialogBuilder, app.common.FormValidator): it is
 * the validator's app.callback3.ClickListener, whose onItemsChanged (every field passed: the
 * values) its implementers name [onUpdate]; onItemsAdded gets the error messages. A failure is
 * reported to [onError], which logs it.
 */
interface ClickListener : app.callback3.ClickListener, ErrorListener {
    fun onUpdate(alerts: ArrayList<*>)

    override fun onItemsChanged(arrayList: ArrayList<*>) = onUpdate(arrayList)

    override fun onError(error: Throwable?, code: Int) {
        Log.w("ClickListener", "Check failed ($code)", error)
    }
}
