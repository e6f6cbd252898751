package app.permissions

import java.util.ArrayList

/** Hears the outcome of a PermissionRequester run over a form's values: all passed, or the ones that failed. */
interface PermissionCallback {
    fun onGranted(list: ArrayList<*>)
    fun onDenied(list: ArrayList<*>)
}
