package app.base

import android.view.View
import app.permissions.PermissionConstants
import app.util.SupportLinks

/**
 * The positive button of a map screen's location-permission dialog (BaseMapFragment
 * .showRequestDialog): asks for the location permissions through the screen's launcher, or, with
 * [openSettings], opens the app's settings where a permanently refused permission can be granted.
 */
class PermissionDialogListener(private val fragment: BaseMapFragment<*>, private val openSettings: Boolean) : View.OnClickListener {

    override fun onClick(view: View?) {
        val activity = fragment.activity ?: return
        if (openSettings) {
            SupportLinks.openAppSettings(activity)
        } else {
            fragment.activityResultLauncher.launch(PermissionConstants.LOCATION_PERMISSIONS)
        }
    }
}
