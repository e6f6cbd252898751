/*
 * Handles a click by kind: kind 0 sends a back press through the owner activity's back-press
 * dispatcher, and any other kind opens the app store page.
 */
package app.base

import android.view.View
import app.util.FormDataUtils

class BackClickListener(
    private val owner: BaseActivity,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: android.view.View?) {
        when (kind) {
            0 -> {
                owner.onBackPressedDispatcher.onBackPressed()
            }
            else -> {
                FormDataUtils.openAppStore(owner)
            }
        }
    }
}
