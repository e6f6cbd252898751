/*
 * Routes clicks from the settings screen and its dialogs to SettingsFragment, chosen by action.
 * Action 0 passes ResultObserver kind 0 to UiHelper.observeViewModel, and 1 handles the touch-ID
 * row. Actions 3 and 5 turn touch ID off and leave, 2 and 4 only leave, and 6 or any other value
 * applies the pending language.
 */
package app.settings.ui

import android.app.Activity
import android.hardware.fingerprint.FingerprintManager
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.help.RegistrationClickListener
import app.views.ViewFinder
import app.util.UiHelper

class ClickHandler(val fragment: SettingsFragment, val action: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        when (action) {
            0 -> {
                fragment.let { fragment ->
                    val activity = fragment.activity
                    // Outside an AppCompatActivity the click does nothing. ResultObserver kind 0
                    // turns a delivered LanguageItem into the confirmation dialog.
                    if (activity is AppCompatActivity) {
                        UiHelper.observeViewModel(
                            activity,
                            callback = ResultObserver(fragment, 0)
                        )
                    }
                }
            }

            1 -> {
                fragment.let { f ->
                    val isTouchId = ViewFinder.getPrefBoolean(false, "TOUCHENABBLED") as Boolean
                    // When touch ID is already on, tapping the row offers to turn it off through
                    // action 3.
                    if (isTouchId) {
                        UiHelper.showAlertDialog(
                            title = fragment.formatResourceStrings(2131953272, 2131953273),
                            context = v.getContext() as Activity,
                            positiveBtnTxt = fragment.formatResourceStrings(2131952335, 2131952336),
                            positiveClickListener = ClickHandler(f, 3),
                            negativeBtnTxt = fragment.formatResourceStrings(2131952301, 2131952302)
                        )
                    } else {
                        val fm = f.context?.getSystemService(FingerprintManager::class.java)
                        // A missing fingerprint service or no enrolled fingerprints leads to an
                        // alert whose confirm runs RegistrationClickListener action 5 in place of
                        // authentication.
                        if (fm == null || !fm.hasEnrolledFingerprints()) {
                            UiHelper.showAlertDialog(
                                title = f.formatResourceStrings(2131953204, 2131953205),
                                context = f.requireActivity(),
                                positiveClickListener = RegistrationClickListener(5)
                            )
                        } else {
                            fragment.startFingerprintAuth()
                        }
                    }
                }
            }

            2 -> fragment.goBack()
            3 -> {
                fragment.let { f ->
                    ViewFinder.putPrefBoolean(false, "TOUCHENABBLED")
                    f.goBack()
                    Unit
                }
            }

            4 -> fragment.goBack()
            5 -> {
                fragment.let { f ->
                    ViewFinder.putPrefBoolean(false, "TOUCHENABBLED")
                    f.goBack()
                    Unit
                }
            }

            // Action 7, which ResultObserver uses as a neutral button, also lands in the else
            // branch.
            6 -> fragment.applyLanguage()
            else -> fragment.applyLanguage()
        }
    }
}
