/*
 * Reacts to values from the settings language flow, chosen by kind. Kind 0 takes a picked
 * LanguageItem and asks how to apply it, 1 takes a success message, and any other kind takes an
 * ApiErrorDetails. SettingsFragment.observeViewModel registers kinds 1 and 2 on languageResult and
 * errorLiveData, and ClickHandler action 0 uses kind 0.
 */
package app.settings.ui

import app.stopservice.ClickDispatcher
import app.result.Resource
import app.util.LanguageItem
import app.util.UiHelper
import app.error2.ApiErrorDetails
import com.pelnelio.scm.R

class ResultObserver(val fragment: SettingsFragment, val kind: Int) : Function1<Any?, Unit> {
    override fun invoke(r: Any?) {
        when (kind) {
            0 -> {
                fragment.let { f ->
                    val language = r as LanguageItem
                    // The choice is stored before the dialog opens, so a back press or the
                    // negative and neutral buttons (ClickHandler 6 and 7) can apply it through
                    // applyLanguage.
                    f.selectedLanguage = language
                    UiHelper.showAlertDialog(
                        title = f.formatResourceStrings(2131953496, 2131953499),
                        message = f.formatResourceStrings(2131953497, 2131953498),
                        context = f.requireActivity(),
                        positiveBtnTxt = f.formatResourceStrings(2131952303, 2131952304),
                        positiveClickListener = ClickDispatcher(12, f, language),
                        negativeBtnTxt = f.formatResourceStrings(R.string.settings_language_device_only, R.string.settings_language_device_only_default),
                        negativeClickListener = ClickHandler(f, 6),
                        coordinatorLayoutRetryButtonTitle = f.getString(2131956314),
                        neutralClickListener = ClickHandler(f, 7)
                    )
                }
            }

            1 -> {
                fragment.let { f ->
                    val message = (r as Resource<*>).takeContent() as String?
                    message?.let { m ->
                        UiHelper.showSnackbarAction(
                            view = f.requireView(),
                            message = m,
                            actionTitle = f.getString(2131956443),
                            // Once the snackbar is gone the choice is applied (stored, labels reloaded, dashboard).
                            callBack = { f.applyLanguage() },
                            actionType = 1
                        )
                        f.dismissDialog()
                        Unit
                    }
                }
            }

            else -> {
                fragment.let { f ->
                    val errorDetails = (r as Resource<*>).takeContent() as ApiErrorDetails?
                    errorDetails?.let { details ->
                        if (details.reqTag == "UPDATE_LANGUAGE") {
                            // Dropping the choice after a failed language update makes
                            // shouldInterceptBack return false and applyLanguage return early.
                            // Errors with other tags keep the choice.
                            f.selectedLanguage = null
                        }
                        f.dismissDialog()
                        f.showErrorMessage(details)
                        Unit
                    }
                }
            }
        }
    }
}
