package app.account.password

import android.view.View

/**
 * The "No" button of the device list's confirmation dialogs: the dialog closes itself; [kind] 1
 * (removing a device) reports that the removal was cancelled.
 */
class TfaDeviceClickListener(private val fragment: TfaDeviceListFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 1) TfaDeviceListFragment.errorResponse(fragment, "Delete device dialog cancelled", "Delete Device")
    }
}
