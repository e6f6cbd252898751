/*
 * Handles taps on the base screen's shared controls, with the action number chosen at construction
 * deciding the effect. 0 launches a single-image picker and hides the bottom sheet, 1 only hides
 * the sheet, and 3 opens the account selector sheet. 2, 4, 5 and any other number act as a back
 * press.
 */
package app.base

import com.pelnelio.scm.R

import accountselector.AccountDropdownBottomSheet
import accountselector.AccountDropdownMode
import android.content.Intent
import android.view.View
import androidx.fragment.app.DialogFragment
import com.pelnelio.mediapicker.ui.imagepicker.MediaPickerActivity
import picker.MediaPickerBuilder
import pickerconfig.CameraConfig

class DialogClickListener(
    private val fragment: BaseFragment,
    private val action: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                // Configure and launch the image picker, then close the bottom sheet
                val pickerBuilder = MediaPickerBuilder(fragment)
                val config = pickerBuilder.config
                config.folderMode = true
                config.rootDirectoryName = CameraConfig.DEFAULT_ROOT_DIRECTORY
                config.directoryName = "SCM"
                config.multipleMode = false
                config.selectionMode = 1
                config.folderTitle = "Select Images"
                config.imageTitle = "Select Images"
                config.showCamera = true
                config.maxSize = 10
                config.limitMessage = "You can select up to 10 " + "images"
                // The host fragment's result callback receives request code 100 for the picked
                // image.
                config.requestCode = 100
                config.noAnimation = false

                val host = pickerBuilder.fragment
                val intent = Intent(host.activity, MediaPickerActivity::class.java)
                intent.putExtra("MediaPickerConfig", config)
                // noAnimation is set false just above, so the transition override is skipped.
                if (config.noAnimation) {
                    host.activity?.overridePendingTransition(0, 0)
                }
                host.startActivityForResult(intent, config.requestCode)

                fragment.bottomSheetDialog?.hide()
            }
            // Hide keeps the dialog object, so the same bottom sheet can be shown again.
            1  -> fragment.bottomSheetDialog?.hide()
            2 -> fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
            3 -> {
                val dialogFragment: DialogFragment = AccountDropdownBottomSheet.newInstance(
                    AccountDropdownMode.DASHBOARD_MODULE_ACCOUNT_BOTTOMSHEET,
                    fragment.formatResourceStrings(
                        R.string.tab_accounts, R.string.accessibleTabAccounts
                    )
                )

                val fm = fragment.childFragmentManager
                val fragmentTag = "AccountDropdownBottomSheetDialogFragment"
                val mfFragment = fm.findFragmentByTag(fragmentTag)

                // Showing only when no sheet with this tag is added stops repeated taps from
                // opening duplicate account sheets.
                if (mfFragment == null || !mfFragment.isAdded) {
                    dialogFragment.show(fm, fragmentTag)
                }
            }

            4 -> fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
            5 -> fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
            else -> fragment.requireActivity().onBackPressedDispatcher.onBackPressed()
        }
    }
}
