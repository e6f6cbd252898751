/*
 * Passes a permission outcome back to a DownloadChecker: granted sets finished to true and result
 * to false, and denied sets finished to false and result to true.
 */
package app.common

import app.permissions.PermissionCallback

import java.util.ArrayList

import kotlin.jvm.internal.Ref

internal class StateToggleListener(
    private val result: DownloadChecker,
    private val finished: Ref.BooleanRef,
) : PermissionCallback {

    override fun onGranted(list: ArrayList<*>) {
        finished.element = true
        result.result = false
    }

    override fun onDenied(list: ArrayList<*>) {
        finished.element = false
        result.result = true
    }
}
