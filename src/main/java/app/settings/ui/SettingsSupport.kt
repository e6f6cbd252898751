package app.settings.ui

import android.app.Activity
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.delegate.ScreenHost
import app.result.Resource
import app.util.UiHelper
import app.util4.StringResolver
import resources.ResourceUtils
import com.pelnelio.scm.R

// Package-local forms of UiHelper's calls under the parameter names the settings screens use.

/**
 * An alert with [title] over [message] (a lone title is the message), its positive and negative
 * buttons, and a third (neutral) button when [neutralClickListener] is given.
 */
fun UiHelper.showAlertDialog(
    context: Activity,
    title: String = "",
    message: String = "",
    positiveBtnTxt: String? = StringResolver.resolve(R.string.ui_helper_positive_text, R.string.ui_helper_positive_text_default),
    positiveClickListener: View.OnClickListener? = null,
    negativeBtnTxt: String? = null,
    negativeClickListener: View.OnClickListener? = null,
    coordinatorLayoutRetryButtonTitle: String? = ResourceUtils.getString(R.string.ui_helper_icon_text, "getString(...)"),
    neutralClickListener: View.OnClickListener? = null
) = showAlertDialog(
    if (message.isEmpty()) title else message, context,
    title = if (message.isEmpty()) "" else title,
    positiveText = positiveBtnTxt,
    positiveListener = positiveClickListener,
    negativeText = negativeBtnTxt,
    negativeListener = negativeClickListener,
    iconText = coordinatorLayoutRetryButtonTitle,
    iconListener = neutralClickListener
)

/** The language chooser of the settings screen: the chosen LanguageItem reaches [callback]. */
fun UiHelper.observeViewModel(activity: AppCompatActivity, callback: ResultObserver) =
    observeViewModel(activity as ScreenHost, resultObserver = callback)

/** A snackbar with [message] and an action titled [actionTitle]; [callBack] hears it (UiHelper.snackbarCallbackOf). */
fun UiHelper.showSnackbarAction(view: View, message: String, actionTitle: String?, callBack: Any?, actionType: Int) =
    showSnackbarAction(view, message, 0, null, -1, actionTitle, snackbarCallbackOf(callBack), actionType)

/** The result the first time it is read, null after. */
fun <T> Resource<T>.takeContent(): T? = getContentIfNotHandled()

/** The list screen's root view (the layout the list was inflated in; the binding keeps only the list). */
val app.binding2.RecyclerBinding.root: View get() = listView.rootView
