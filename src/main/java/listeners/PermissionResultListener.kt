package listeners

import requests.PermissionRequest

/** Told the outcome of a permission request. */
interface PermissionResultListener {
    fun onPermissionResult(permissionRequest: PermissionRequest?)
}
