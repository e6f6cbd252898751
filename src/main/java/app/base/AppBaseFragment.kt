/*
 * Base dialog fragment that shows each screen full-screen in the app theme, keeps one tagged
 * progress loader, resolves localized labels and sends user-behaviour analytics. onCreate applies
 * the style and then runs the init and observeViewModel hooks, in that order. onStart sizes the
 * window and picks status-bar icons from the bar colour. showProgress and dismissProgress share
 * one tag in the child fragment manager, and several alias methods route to them.
 * sendAnalyticsEvent fills an event from the session and current account and hands it to the
 * fragment's AnalyticsEventSender view model.
 */
package app.base

import com.pelnelio.scm.R

import analytics.AnalyticsEventSender
import analytics.UserBehaviorEndpoints
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import app.util.AppUtils
import app.util.FormDataUtils
import app.util.MessageFragment
import app.util.SessionManager
import analytics.model.AnalyticsEventBuilder
import tracking.AnalyticsEvent

open class AppBaseFragment : DialogFragment() {

    open fun init() {}

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // DialogFragment reads the style when it creates its dialog, after onCreate. A subclass
        // can therefore still replace the style in init through setDialogStyle.
        setStyle(STYLE_NORMAL, R.style.AppTheme)
        init()
        observeViewModel()
    }

    /** Hook for subclasses: start observing their view models (end of onCreate). */
    open fun observeViewModel() {}

    override fun onStart() {
        super.onStart()
        val dialog = dialog
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        val statusBarColor = dialog?.window?.statusBarColor
        statusBarColor?.let {
            val color = dialog?.window?.statusBarColor!!
            // Perceived darkness of the status bar colour, from the BT.601 luma weights
            val darkness =
                1 - (Color.red(color) * 0.299 + Color.green(color) * 0.587 + Color.blue(color) * 0.114) / 255
            // Below 0.8 darkness the bar counts as light and gets dark icons. White gives darkness
            // 0 and grey (128,128,128) about 0.5, so both are light. Black gives 1, so the flags
            // are cleared below. The cut-off equals a luma of about 51 out of 255.
            if (darkness < 0.8) {
                dialog?.window?.decorView?.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                // Returning skips the reset below, which would otherwise clear the flag just set.
                return
            }
        }
        dialog?.window?.decorView?.systemUiVisibility = 0

    }

    fun showProgress() {
        val fm: FragmentManager = childFragmentManager
        val bundle = Bundle()
        val progressString = resources.getString(R.string.loaderDefaultValue)
        var formattedLoader = FormDataUtils.getLocalizedText(progressString, "")

        if (formattedLoader.isEmpty()) {
            formattedLoader = "Loading"
        }

        // The same string is both the argument key and the fragment tag that dismissProgress looks
        // up.
        bundle.putString("SCMProgressDialogFragment", formattedLoader)
        val msgFragment = MessageFragment()
        msgFragment.setArguments(bundle)

        val mfFragment = fm.findFragmentByTag("SCMProgressDialogFragment")
        // Showing only when no loader with the tag is added keeps repeated calls from stacking
        // loaders.
        if (mfFragment == null || !mfFragment.isAdded) {
            msgFragment.show(fm, "SCMProgressDialogFragment")
        }
    }

    fun dismissProgress() {
        val fm = childFragmentManager
        // The safe cast makes this a no-op when no loader is showing or the tagged fragment is not
        // a DialogFragment.
        val dialogFragment = fm.findFragmentByTag("SCMProgressDialogFragment") as? DialogFragment
        dialogFragment?.dismiss()
    }

    fun getCombinedString(arrResId: Int, pdfResId: Int): String {
        val arrString = getString(arrResId)
        val pdfString =
            if (pdfResId != -1) getString(pdfResId) else ""

        return FormDataUtils.getLocalizedText(arrString, pdfString)
    }

    // The names the dialog screens call the base's members by.

    fun setDialogStyle(styleRes: Int) = setStyle(STYLE_NORMAL, styleRes)

    fun setDialogTheme(styleRes: Int) = setStyle(STYLE_NORMAL, styleRes)

    fun closeDialog() = dismiss()

    /** Closes the loader of showProgress (a dialog that is itself the loader dismisses itself). */
    open fun dismissDialog() = dismissProgress()

    fun showLoading() = showProgress()

    fun hideLoading() = dismissProgress()

    /** The label stored under the text key [key], or the text of [fallback] (-1 for none). */
    fun formatResourceStrings(key: Int, fallback: Int = -1): String =
        app.util4.StringResolver.getStringResource(key, fallback).orEmpty()

    fun getLabel(key: Int, fallback: Int): String = formatResourceStrings(key, fallback)

    fun getLabelText(key: Int, fallback: Int): String = formatResourceStrings(key, fallback)

    fun getFormattedMessage(stringId: Int, valueId: Int): String = getCombinedString(stringId, valueId)

    /** Sends a user-behaviour event from this screen (see sendAnalyticsEvent). */
    fun trackScreenView(category: String, action: String, label: String, subSection: String, sessionId: String?, sequence: Int) =
        sendAnalyticsEvent(this, category, action, label, subSection, sessionId.orEmpty(), sequence)

    /** The instance form of sendAnalyticsEvent. */
    fun logAnalyticsEvent(
        category: String, action: String, label: String, subSection: String, eventType: String, sequence: Int,
        customAttributes: HashMap<String, Any> = HashMap()
    ) = sendAnalyticsEvent(this, category, action, label, subSection, eventType, sequence, customAttributes)

    companion object {
        // The argument names do not map one-to-one onto the builder: action becomes the screen,
        // subSection the label and label the action. Sub-category and sub-section are always
        // empty.
        @JvmStatic
        fun sendAnalyticsEvent(
            instance: AppBaseFragment,
            category: String,
            action: String,
            label: String,
            subSection: String,
            eventType: String,
            sequence: Int,
            customAttributes: HashMap<String, Any> = HashMap()
        ) {
            val builder = AnalyticsEventBuilder()
            // buildEventData combines this key map with the user-behaviour URL to form the event's
            // data.
            val keyValueMap: MutableMap<String, String> =
                object : HashMap<String, String>() {
                    init {
                        put("key", "YOUR_API_KEY")
                    }
                }

            val url = UserBehaviorEndpoints.userBehaviorUrl

            // Account number, user type and customer number come from the current account, and the
            // uuid from login data, only while logged in. Otherwise they get toSafeString(null),
            // or an empty string for the uuid. The user name is read whatever the login state.
            builder.setData(AppUtils.buildEventData(url, keyValueMap))
                .setScreen(action)
                .setSubCategory("")
                .setSubSection("")
                .setLabel(subSection)
                .setSessionKey(SessionManager.getSessionKey())
                .setEventType(eventType)
                .setAccountNumber(
                    if (SessionManager.isLoggedIn()) AppUtils.toSafeString(
                        FormDataUtils.getCurrentAccount()?.getServiceAccountNumber()
                    ) else AppUtils.toSafeString(null)
                )
                .setUuid(
                    if (SessionManager.isLoggedIn()) AppUtils.toSafeString(
                        SessionManager.getLoginData()?.uuid
                    ) else ""
                )
                .setAction(label)
                .setCategory(category)
                .setUserType(
                    if (SessionManager.isLoggedIn()) AppUtils.toSafeString(
                        FormDataUtils.getCurrentAccount()?.accountTypeName
                    ) else AppUtils.toSafeString(null)
                )
                .setUserName(
                    AppUtils.toSafeString(SessionManager.getLoginData()?.userName)
                )
                .setSequence(sequence)
                .setCustomerNumber(
                    if (SessionManager.isLoggedIn()) AppUtils.toSafeString(
                        FormDataUtils.getCurrentAccount()?.getCustomerNumber()
                    ) else AppUtils.toSafeString(null)
                )
                .setLoggedIn(SessionManager.isLoggedIn())
                .setHeaders(FormDataUtils.buildHeaders(null))

            val request: AnalyticsEvent
            // Custom attributes are copied in only when there are any; either way exactly one
            // event is built.
            if (customAttributes.isNotEmpty()) {
                builder.customAttributes.putAll(customAttributes)
                request = builder.build()
            } else {
                request = builder.build()
            }

            // The sender is the passed fragment's own view model, created on first use from that
            // fragment's view-model store. The fragment must therefore be attached when this runs.
            val sender = instance.viewModel
            sender.sendEvent(request)
        }
    }

    private val viewModel: AnalyticsEventSender by viewModels()
}
