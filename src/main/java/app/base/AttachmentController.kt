/*
 * Handles the system back press for one of four screen types, chosen by kind, with owner cast to
 * the type that kind expects; a mismatched owner makes the cast throw. Kind 0 hands off to the
 * base activity, 1 finishes the payment screen with an error, 2 cancels the camera screen, and any
 * other value handles the media picker.
 */
package app.base

import com.pelnelio.scm.R

import android.app.Activity
import androidx.activity.OnBackPressedCallback
import app.delegate.ScreenHost
import com.pelnelio.mediapicker.ui.camera.CameraActivity
import com.pelnelio.mediapicker.ui.imagepicker.MediaPickerActivity
import com.pelnelio.scm.module.payment_method.view.WalletPaymentActivity
import mediagrid.MediaGridFragment

class AttachmentController(private val owner: ScreenHost, private val kind: Int) :
    OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        if (kind == 0) {
            (owner as BaseActivity).handleBackPress()
        } else if (kind == 1) {
            (owner as WalletPaymentActivity).finishWithError(Exception("Payment cancelled."))
        } else if (kind == 2) {
            (owner as CameraActivity).apply {
                setResult(Activity.RESULT_CANCELED)
                finish()
            }
        } else {
            (owner as MediaPickerActivity).apply {
                val fragment = supportFragmentManager.findFragmentById(R.id.fragment_container)
                if (fragment != null && fragment is MediaGridFragment) {
                    // While the grid fragment is current, the toolbar title goes back to the
                    // folder title; binding and config must be non-null here.
                    binding!!.toolbar.setTitle(config!!.folderTitle)
                }
                // Disable this callback so the dispatcher falls through to the default back handling.
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
                // Re-enabled so this callback still handles the next back press.
                isEnabled = true
            }
        }
    }
}
