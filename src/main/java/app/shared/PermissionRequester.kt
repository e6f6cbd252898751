package app.shared

import android.app.Activity
import android.content.Context
import app.callback3.ContactValue
import app.permissions.PermissionCallback
import app.util.UiHelper
import java.util.ArrayList

/**
 * Checks the values of a form (DownloadChecker.getFiles: ContactValue each): every value is checked
 * against its validators, the first failure of a value is shown on its input layout (in an alert
 * where it has none), and the callback hears whether all passed.
 */
class PermissionRequester(private val context: Context) {
    var callback: PermissionCallback? = null

    fun request(values: ArrayList<*>) {
        val failed = ArrayList<ContactValue>()
        for (value in values.filterIsInstance<ContactValue>()) {
            val text = value.layout?.editText?.text?.toString() ?: value.defaultValue.orEmpty()
            val failure = (value.validators + value.extraChecks).firstOrNull { !it.isValid(text) }
            value.layout?.error = failure?.message
            if (failure == null) continue
            failed.add(value)
            if (value.layout == null && context is Activity && failed.size == 1) {
                failure.message?.takeIf { it.isNotEmpty() }?.let { UiHelper.showAlertDialog(it, context) }
            }
        }
        if (failed.isEmpty()) callback?.onGranted(values) else callback?.onDenied(failed)
    }
}
