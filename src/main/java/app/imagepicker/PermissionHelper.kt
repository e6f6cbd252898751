package app.imagepicker

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.core.app.ActivityCompat

/**
 * Helper class for permissions.
 */
object PermissionHelper {

    /**
     * This is exposed as a static field for Java callers and is not used by the methods here.
     */
    @JvmField
    var toast: Toast? = null

    /**
     * Checks the camera permission and tells the listener which stage of the
     * 'request permission flow' applies. See the methods encapsulated in [ContentBinding]
     * for more info.
     *
     * @param activity the activity requesting permission
     * @param listener a listener capable of responding to various stages of the flow
     */
    @JvmStatic
    fun requestCameraPermission(activity: Activity, listener: ContentBinding) {
        // A granted permission short-circuits, so the rationale and first-request state are never
        // consulted.
        if (activity.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            listener.onPermissionGranted()
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA)) {
            listener.onShowRationale()
        } else {
            val SHARED_PREF: String = "ImagePicker"
            val prefs = activity.getSharedPreferences(SHARED_PREF, Context.MODE_PRIVATE)
            // The first request is remembered so later calls report a denial instead
            if (prefs.getBoolean(Manifest.permission.CAMERA, true)) {
                prefs.edit().putBoolean(Manifest.permission.CAMERA, false).apply()
                listener.onRequestPermission()
            } else {
                listener.onPermissionDenied()
            }
        }
    }

    @JvmStatic
    fun hasPermissions(context: Context, permissions: Array<String>): Boolean {
        // The check stops at the first missing permission. An empty array returns true.
        permissions.forEach { permission ->
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

}
