/*
 * Gathers app-wide UI helpers on one singleton object: labels and text colors, alert dialogs,
 * bottom sheets and snackbars, input masks, amount formatting, status bar styling, and navigation
 * to the login, dashboard and module screens. Theme and button colors come from a value cached
 * through ViewFinder. When nothing is cached, they come from a blocking theme-config load, and
 * after that from color resources. These colors then feed text colors, link colors, button
 * backgrounds and the status bar. Alert dialogs and snackbars each go through one full-parameter
 * method, with thin overloads that fill in defaults or translate a bit mask of defaults. Logging
 * out sends a request and then, without waiting for it, clears the session and restarts login in a
 * fresh task.
 */
package app.util

import app.util5.SelectedAccountHolder
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.Html
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.URLSpan
import android.text.util.Linkify
import android.util.Base64
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.fragment.app.FragmentActivity
import app.data.sync.loadThemeConfig
import app.tfa.AccountRepository as LogoutResponseParser
import app.account4.SwitchAccountClickListener
import androidx.lifecycle.ViewModelProvider
import app.binding.CurrencyFormatter
import app.binding.DialogBuilder
import app.binding.InsetsApplier
import app.binding.ThemeUtils
import app.delegate.ScreenHost
import app.help.LoginCallbacks
import app.settings.ui.ResultObserver
import app.util.helpers.BrowserNavigator
import app.util.helpers.CompatHelper
import logging.Logger
import app.util.helpers.ListUtils
import app.view.attach.InsetsListener
import app.view.attach.SideApply
import app.view.attach.ViewAttachListener
import app.view.attach.ViewState
import audit.AuditLogger
import app.common2.BundleUtils
import app.compat.ColorResolver
import com.google.android.material.textfield.TextInputLayout
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.module.chat_view.ChatActivity
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.efficiency.view.EfficiencyActivity
import com.pelnelio.scm.module.feedback.view.FeedbackActivity
import com.pelnelio.scm.module.green_button.view.GreenButtonDownloadActivity
import com.pelnelio.scm.module.guest_user.view.GuestUserActivity
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.menu.view.MyAccountActivity
import com.pelnelio.scm.module.message.model.Attachment
import com.pelnelio.scm.module.message.view.MessagingActivity
import com.pelnelio.scm.module.payment_method.view.ManagePaymentMethodActivity
import com.pelnelio.scm.module.service.view.ServiceActivity
import com.pelnelio.scm.module.service.view.ServiceOptionsActivity
import com.pelnelio.scm.module.usage.view.UsageActivity
import app.context.CommonUtils
import com.google.firebase.FirebaseApp
import net.ApiClient

import audit.RequestCallback
import com.pelnelio.scm.module.common.view.AttachmentViewerActivity
import com.pelnelio.scm.module.common.view.CommonActivity
import app.base.BaseActivity
import app.base.ManageLoginDevicesDialogFragment
import app.base.ToolbarConfig
import datautil.AppUtils
import top.defaults.drawabletoolbox.DrawableBuilder
import app.ui.TypefaceProvider
import insets.InsetsConfig
import java.io.File
import java.math.BigDecimal
import java.text.NumberFormat
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import app.views.ViewFinder
import resources.ResourceUtils
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.json.ExtensionDetailDialog as MaintenanceDialogFragment
import com.google.android.material.snackbar.Snackbar
import app.util4.StringResolver

object UiHelper {

    var maintenanceDialog: MaintenanceDialogFragment? = null

    /**
     * Applies the given color code as text color to all views.
     */
    fun setTextColor(colorCode: String?, vararg views: TextView) {
        // The color is parsed once, before the loop, so a malformed or null code throws before any
        // view changes. Either all views get the color or none do, and the exception is only
        // logged, never rethrown.
        try {
            val color = Color.parseColor(colorCode)
            for (view in views) {
                view.setTextColor(color)
            }
        } catch (e: Exception) {
            Logger.logError(UiHelper::class.java, e)
        }
    }

    /**
     * Sets the label for the given key on the view; button labels are title-cased for English.
     */
    fun setLabel(view: View, key: String?, defaultText: String?) {
        // Nothing happens for a null key, for a key SimpleViewHolder.hasValue rejects, or for an
        // empty resolved label, so the view keeps whatever text or hint it had before.
        if (key != null && SimpleViewHolder.hasValue(key)) {
            var label = AppHelper.getLabel(key, SimpleViewHolder.orEmptyText(defaultText))
            if (label.isNotEmpty()) {
                // Branch order matters. RadioButton extends Button, and Button and EditText both
                // extend TextView, so RadioButton is tested before Button to keep radio labels
                // from being title-cased, and the TextView branch only catches the remaining text
                // views. TextInputLayout is not a TextView, so its hint branch does not depend on
                // that order.
                when (view) {
                    is EditText -> view.hint = label
                    is RadioButton -> view.text = label
                    is Button -> {
                        // Title-casing applies whenever the language code contains "en" in any
                        // letter case, such as "en" or "EN-us".
                        if (AppHelper.getLanguageCode().contains("en", true)) {
                            // Words kept in lower case unless they start the label
                            val minorWords = setOf(
                                "a", "an", "the", "and", "but", "or", "for", "nor", "on", "at",
                                "to", "from", "by", "as", "in", "of", "with"
                            )
                            // Example: "PAY YOUR BILL ON TIME" is lowered and split on single
                            // spaces, then each word gets an upper-case first letter except minor
                            // words after the first, giving "Pay Your Bill on Time". "the bill"
                            // keeps "The" because index 0 is always capitalised. Runs of spaces
                            // produce empty words, which pass through unchanged.
                            label = label.lowercase().split(" ").mapIndexed { index, word ->
                                if (word.lowercase() in minorWords && index != 0) {
                                    word.lowercase()
                                } else {
                                    word.replaceFirstChar {
                                        if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
                                    }
                                }
                            }.joinToString(" ")
                        }
                        view.text = label
                    }
                    is TextView -> view.text = label
                    is TextInputLayout -> view.hint = label
                }
            }
        }
    }

    /** The multilingual label of the key on the view (its hint, text or title), else the default text. */
    fun setLocalizedText(view: View, key: String?, defaultText: String?) = setLabel(view, key, defaultText)

    fun applyThemeTextColor(vararg views: TextView) = applyThemeColor(*views)

    fun showMessageDialog(message: String, activity: Activity) = showAlertDialog(message, activity)

    /** showAlertDialog under its other name; a layout of 0 means the default alert layout. */
    fun showDialog(
        message: String, activity: Activity,
        title: String = "",
        isCancelable: Boolean = false,
        iconRes: Int = -1,
        positiveButtonText: String? = StringResolver.resolve(2131952335, 2131952336),
        onPositiveClick: View.OnClickListener? = null,
        negativeText: String? = null,
        negativeListener: View.OnClickListener? = null,
        isAutoLink: Boolean = true,
        layoutRes: Int = 2131558893,
        iconText: String? = ResourceUtils.getString(2131956314, "getString(...)"),
        iconListener: View.OnClickListener? = null
    ) = showAlertDialog(
        message, activity, title, isCancelable, iconRes, positiveButtonText, onPositiveClick, negativeText,
        negativeListener, isAutoLink, if (layoutRes == 0) 2131558893 else layoutRes, iconText, iconListener
    )

    fun isColorDark(color: Int): Boolean = isLightColor(color)

    fun hasPermission(right: String): Boolean = FormDataUtils.hasRolePermission(right)

    fun loadSections(rawResId: Int) = FormDataUtils.loadStepConfigs(rawResId)

    /**
     * The color string comes from getThemeColor, which may block on a theme-config load the first
     * time. A malformed stored value is logged by setTextColor and leaves the views unchanged.
     */
    fun applyThemeColor(vararg views: TextView) {
        setTextColor(getThemeColor(), *views)
    }

    @JvmOverloads
    fun observeViewModel(
        screen: ScreenHost,
        loginCallbacks: LoginCallbacks? = null,
        resultObserver: ResultObserver? = null
    ) {
        // The ViewModel comes from a provider scoped to the screen, so repeated calls on the same
        // screen reuse one AuditLogger instance.
        val viewModel = ViewModelProvider(screen).get(AuditLogger::class.java)
        // The loading dialog is shown before the request is made, and nothing in this method hides
        // it again.
        AppUtils.showLoadingDialog(screen)
        val chooser = DialogBuilder(loginCallbacks, screen, resultObserver)
        // The chooser is shown through runOnUiThread so it touches views on the main thread
        // wherever the callback runs. Only LanguageItem entries of the returned list reach the
        // chooser; other item types are dropped.
        viewModel.requestModules(RequestCallback { list -> screen.runOnUiThread { chooser.showLanguageChooser(list.filterIsInstance<LanguageItem>()) } })
    }

    @JvmOverloads
    fun showAlertDialog(
        message: String, activity: Activity,
        title: String = "",
        isCancelable: Boolean = false,
        iconRes: Int = -1,
        positiveText: String? = StringResolver.resolve(2131952335, 2131952336),
        positiveListener: View.OnClickListener? = null,
        negativeText: String? = null,
        negativeListener: View.OnClickListener? = null,
        isAutoLink: Boolean = true,
        layoutRes: Int = 2131558893,
        iconText: String? = ResourceUtils.getString(2131956314, "getString(...)"),
        iconListener: View.OnClickListener? = null
    ) {
        // Each call builds a fresh ScmAlertDialog, overwrites every field of its AlertParams
        // controller, then builds and shows the dialog in one chain. No setting from an earlier
        // dialog carries over.
        ScmAlertDialog(activity).apply {
            (controller as AlertParams).apply {
                this.title = title
                this.subtitle = message
                this.cancelable = isCancelable
                this.iconRes = iconRes
                this.positiveText = positiveText
                this.positiveListener = positiveListener
                this.negativeText = negativeText
                this.negativeListener = negativeListener
                this.neutralText = null
                this.neutralListener = null
                // hasNegative is fixed to true, and the isAutoLink argument is stored in
                // hasPositive. The icon text goes to iconName and its listener to dismissListener,
                // which are the same field names showBottomSheet fills.
                this.hasNegative = true
                this.hasPositive = isAutoLink
                this.style = layoutRes
                this.iconName = iconText
                this.dismissListener = iconListener
            }
        }.buildDialog().dialog.show()
    }

    /**
     * The decompiled calls' form of showAlertDialog: bit i of [mask] takes the default of parameter
     * i (message is bit 0), as the default-argument mask of a compiled call does.
     */
    fun showAlertDialog(
        message: String, activity: Activity, title: String?, isCancelable: Boolean, iconRes: Int,
        positiveText: String?, positiveListener: View.OnClickListener?, negativeText: String?,
        negativeListener: View.OnClickListener?, isAutoLink: Boolean, layoutRes: Int, iconText: String?,
        iconListener: View.OnClickListener?, mask: Int
    ) {
        // Example: mask 96 sets bits 5 and 6, so positiveText and positiveListener take their
        // defaults while every other argument is used as passed. Bits 0 and 1 are never read,
        // because message and activity have no defaults. A null title with bit 2 clear becomes an
        // empty string.
        fun useDefault(bit: Int) = mask and (1 shl bit) != 0
        showAlertDialog(
            message, activity,
            if (useDefault(2)) "" else title.orEmpty(),
            if (useDefault(3)) false else isCancelable,
            if (useDefault(4)) -1 else iconRes,
            if (useDefault(5)) StringResolver.resolve(2131952335, 2131952336) else positiveText,
            if (useDefault(6)) null else positiveListener,
            if (useDefault(7)) null else negativeText,
            if (useDefault(8)) null else negativeListener,
            if (useDefault(9)) true else isAutoLink,
            if (useDefault(10)) 2131558893 else layoutRes,
            if (useDefault(11)) ResourceUtils.getString(2131956314, "getString(...)") else iconText,
            if (useDefault(12)) null else iconListener
        )
    }

    /**
     * Builds and shows a bottom sheet alert. DialogConfig holds the texts and listeners, and
     * DialogViews holds the inflated views and the dialog. Each part's visibility follows whether
     * its text is empty. Every button and the icon close the sheet right after running their
     * listener.
     */
    @JvmOverloads
    fun showBottomSheet(
        subtitle: String,
        activity: FragmentActivity,
        title: String,
        positiveText: String,
        positiveListener: View.OnClickListener?,
        negativeText: String?,
        negativeListener: View.OnClickListener? = null,
        iconName: String? = null,
        dismissListener: SwitchAccountClickListener? = null
    ) {

        // Builder object to configure the dialog before constructing it
        val uiBuilder =
            DialogConfig().apply {
                // The sheet is never cancelable, so back presses and outside touches do not close
                // it; only a button or the icon does.
                this.activity = activity
                this.title = title
                this.subtitle = subtitle
                this.cancelable = false
                this.positiveText = positiveText
                this.positiveListener = positiveListener
                this.negativeText = negativeText
                this.negativeListener = negativeListener
                this.neutralText = null
                this.neutralListener = null
                // Both flags are always true here. hasPositive turns on link detection in the
                // message below, and hasNegative makes the negative button dismiss the sheet.
                this.hasNegative = true
                this.hasPositive = true
                this.style = R.layout.l_bottom_sheet_alert_dialog
                this.iconName = iconName
                this.dismissListener = dismissListener
            }

        // Controller object that holds references to dialog UI components and configuration
        val dialogViews = DialogViews()
        // The click handlers below read their listeners and texts through this controller
        // reference, which is the same object as uiBuilder.
        dialogViews.scmAlertBottomSheetController = uiBuilder

        // Create the bottom sheet dialog instance with appropriate theme
        val dialog = BottomSheetDialog(activity, R.style.AlertDialogStyle)

        // Inflate the bottom sheet layout
        val view = activity.layoutInflater.inflate(uiBuilder.style, null)

        view?.rootView?.let { SimpleViewHolder.prepareViews(it) }

        // Bind header layout, title and message views
        view?.findViewById<View>(R.id.lAlertCl)?.let { dialogViews.headerLayout = it }
        view?.findViewById<TextView>(R.id.tvAlertHeading)?.let { dialogViews.titleView = it }
        view?.findViewById<View>(R.id.layout)?.let { dialogViews.messageLayout = it }
        view?.findViewById<TextView>(R.id.tvMessage)?.let { dialogViews.messageView = it }
        view?.findViewById<View>(R.id.buttonLayout)?.let { dialogViews.buttonLayout = it }

        // Bind buttons
        view?.findViewById<Button>(R.id.tvOkBtn)?.let { dialogViews.neutralButton = it }
        view?.findViewById<Button>(R.id.tvCancelBtn)?.let { dialogViews.negativeButton = it }
        // View IDs are bound as written: tvOkBtn is held as the neutral button and tvNeutralBtn as
        // the positive button. The positive text and listener therefore end up on the tvNeutralBtn
        // view.
        view?.findViewById<Button>(R.id.tvNeutralBtn)?.let { dialogViews.positiveButton = it }
        view.findViewById<IconTextView>(R.id.iconText)?.let { dialogViews.iconView = it }

        // With link detection on, Linkify.ALL turns web addresses, email addresses, phone numbers
        // and map addresses in the message into links, colored with the button color.
        if (uiBuilder.hasPositive) {
            dialogViews.messageView?.apply {
                autoLinkMask = Linkify.ALL
                linksClickable = true
                setLinkTextColor(Color.parseColor(getButtonColor()))
            }
        }
        dialogViews.messageView?.setLinkTextColor(Color.parseColor(getButtonColor()))
        // Emptiness is tested with TextUtils.isEmpty, so null and "" both count as missing. The
        // neutral text is always null in this method, so the neutral button is always hidden.
        val hasNoNegative = TextUtils.isEmpty(uiBuilder.negativeText)
        val hasNoPositive = TextUtils.isEmpty(uiBuilder.positiveText)
        val hasNoNeutral = TextUtils.isEmpty(uiBuilder.neutralText)
        val hasNoTitle = TextUtils.isEmpty(uiBuilder.title)
        val hasNoMessage = TextUtils.isEmpty(uiBuilder.subtitle)
        val hasNoIcon = TextUtils.isEmpty(uiBuilder.iconName)

        // Set visibility of each button based on whether text is present
        dialogViews.iconView?.visibility = if (hasNoIcon) View.GONE else View.VISIBLE
        dialogViews.neutralButton?.visibility = if (hasNoNeutral) View.GONE else View.VISIBLE
        dialogViews.negativeButton?.visibility = if (hasNoNegative) View.GONE else View.VISIBLE
        dialogViews.positiveButton?.visibility = if (hasNoPositive) View.GONE else View.VISIBLE

        // Header is hidden only when both title and icon are missing
        dialogViews.headerLayout?.visibility = if (hasNoTitle && hasNoIcon) View.GONE else View.VISIBLE
        // The header and message areas collapse independently, so a sheet with only buttons shows
        // just the button row. The button row itself is hidden only when all three button texts
        // are empty.
        dialogViews.messageLayout?.visibility = if (hasNoMessage) View.GONE else View.VISIBLE

        // Set visibility of button container based on whether at least one button is enabled
        dialogViews.buttonLayout?.visibility =
            if (!hasNoNeutral || !hasNoNegative || !hasNoPositive)
                View.VISIBLE else View.GONE

        // Configure the message TextView
        if (uiBuilder.subtitle.contains("{_paybillnavigation}", false))
        {
            val updatedPhrase =
                uiBuilder.subtitle.replace("{_paybillnavigation}", "click here", false)
            dialogViews.messageView?.text = updatedPhrase
            dialogViews.messageView?.let {
                AppHelper.setClickableText(
                    it, updatedPhrase, "click here",
                    View.OnClickListener { clicked ->
                        uiBuilder.positiveListener?.onClick(clicked)
                    })
            }

        }
        else{
            dialogViews.messageView?.apply {
                setTextIsSelectable(true) // Enable text selection
                // Without the placeholder, the message is read as legacy HTML, so tags such as <b>
                // or <a href> render. Plain line breaks in the text are treated as spaces, as HTML
                // does.
                val html = Html.fromHtml(uiBuilder.subtitle, Html.FROM_HTML_MODE_LEGACY)
                text = html
                // Auto-linking drops the anchor spans of the HTML, so they are laid back on.
                (text as? Spannable)?.takeIf { autoLinkMask != 0 }?.let { shown ->
                    html.getSpans(0, html.length, URLSpan::class.java).forEach {
                        // The displayed Spannable holds the same characters as html, so the start
                        // and end offsets taken from html mark the same text in it.
                        shown.setSpan(URLSpan(it.url), html.getSpanStart(it), html.getSpanEnd(it), 0)
                    }
                }
            }
        }

        // Set the text for the title TextView
        dialogViews.titleView?.text = uiBuilder.title

        // If title is not empty, apply the default typeface
        if (!hasNoTitle) {
            dialogViews.titleView?.setTypeface(TypefaceProvider.getDefaultTypeface())
        }

        // Set text for neutral button if available
        if (!hasNoNeutral) {
            dialogViews.neutralButton?.text = uiBuilder.neutralText
        }

        // Set text for negative button if available
        if (!hasNoNegative) {
            dialogViews.negativeButton?.text = uiBuilder.negativeText
        }

        // Set text for positive button if available
        if (!hasNoPositive) {
            dialogViews.positiveButton?.text = uiBuilder.positiveText
        }

        // The content view and cancel setting are applied, and the dialog is stored in
        // dialogViews, before any listener is attached, because every click handler dismisses
        // through dialogViews.alertDialog.
        dialog.setContentView(view)
        dialog.setCancelable(uiBuilder.cancelable)

        // Attach the dialog to the controller
        dialogViews.alertDialog = dialog

        // Positive button click action
        dialogViews.positiveButton?.setOnClickListener(View.OnClickListener { clicked ->
            dialogViews.scmAlertBottomSheetController.positiveListener?.onClick(clicked)
            // The positive listener runs before dismissal, so it can still read views of the
            // sheet. The sheet is dismissed even when the listener is null.
            dialogViews.alertDialog.dismiss()

        })


        // Negative button click action
        dialogViews.negativeButton?.setOnClickListener(View.OnClickListener { clicked ->
            dialogViews.scmAlertBottomSheetController.negativeListener?.onClick(clicked)
            // hasNegative is always true in this method, so the negative button also always
            // dismisses the sheet after its listener runs.
            if (dialogViews.scmAlertBottomSheetController.hasNegative)
            {
                dialogViews.alertDialog.dismiss()
            }
        })

        // Neutral button click action
        dialogViews.neutralButton?.setOnClickListener(View.OnClickListener { clicked ->
            dialogViews.scmAlertBottomSheetController.neutralListener?.onClick(clicked)
            dialogViews.alertDialog.dismiss()
        })

        if (!hasNoIcon){
            dialogViews.iconView?.setText(dialogViews.scmAlertBottomSheetController.iconName)
        }

        // Like the buttons, the icon closes the sheet after running the dismissListener from the
        // config.
        dialogViews.iconView?.setOnClickListener {
            dialogViews.scmAlertBottomSheetController.dismissListener?.onClick(it)
            dialogViews.alertDialog.dismiss()
        }

        // Show the dialog
        dialogViews.alertDialog.show()
    }

    /**
     * An action is marked present only when its text is non-null, so a listener passed with a null
     * text is ignored. The message is set for every call, and both actions are optional and
     * independent.
     */
    fun showSnackbar(view: View,
                     message: String,
                     duration: Int,
                     firstActionText: String?,
                     firstActionListener: View.OnClickListener?,
                     secondActionText: String?,
                     secondActionListener: View.OnClickListener?,
                     showMode: Int,
                     layoutRes:Int
                     )
    {
        val builder = SnackbarBuilder(view, duration).apply {
            this.message = message
            if (firstActionText != null) {
                hasFirstAction = true
                this.firstActionText = firstActionText
                this.firstActionListener = firstActionListener
            }
            if (secondActionText != null) {
                hasSecondAction = true
                this.secondActionText = secondActionText
                this.secondActionListener = secondActionListener
            }
        }
        // layoutRes is assigned before build(), so the built component receives it through the
        // builder.
        builder.layoutId = layoutRes
        val component = builder.build()
        // showMode 1 shows the component directly; any other value shows its Snackbar target,
        // skipping silently when that is null.
        if (showMode == 1) {
            component.applySnackBarLayout()
        } else {
            (component.controller as Snackbar?)
                ?.show()
        }
    }

    @JvmOverloads
    fun showActivitySnackbar(
        activity: Activity, message:
        String,
        duration: Int = 0,
        actionText: String? = null,
        actionListener: View.OnClickListener? = null
    ) {
        // Anchors to the activity content root so the message spans the whole screen; showMode 2
        // shows it through the Snackbar.
        val view = activity.findViewById<View>(android.R.id.content) as View
        showSnackbar(view, message, duration, actionText, actionListener, null, null, 2, R.layout.l_toast)
    }

    /** The location screens' form: the action titled [actionTitle] runs [settingsActionCallback]. */
    fun showActivitySnackbar(activity: Activity, message: String, actionTitle: String?, settingsActionCallback: () -> Unit) =
        showActivitySnackbar(activity, message, 0, actionTitle, View.OnClickListener { settingsActionCallback() })

    /**
     * Works like showActivitySnackbar, but the snackbar is made on the given view instead of the
     * activity's content root.
     */
    @JvmOverloads
    fun showViewSnackbar(view: View, message: String, duration: Int = 0, actionText: String? = null, actionListener: View.OnClickListener? = null) {
        showSnackbar(view, message, duration, actionText, actionListener, null, null, 2, R.layout.l_toast)
    }

    /**
     * Builds a styled snackbar. The icon and subtitle are marked present only for non-null texts,
     * and explicit colors apply only when they are not -1. After that, toastType overrides colors
     * by type, and the callback is set only when iconHolder is non-null.
     */
    fun showCustomSnackbar(
        view: View,
        message: String,
        duration: Int,
        subtitle: String?,
        @ColorRes iconColor: Int,
        @ColorRes  messageColor: Int,
        iconText: String?,
        clickListener: View.OnClickListener?,
        iconHolder: ToastCallback?,
        toastType:Int,
        showMode: Int,
        layoutRes:Int
    ) {
        val builder = SnackbarBuilder(view, duration).apply {
            this.message = message
            if (iconText!=null)
            {
                hasIcon = true
                this.iconText = iconText
                iconListener = clickListener
            }
            if (subtitle != null) {
                hasSubtitle = true
                this.subtitle = subtitle
            }
            if (iconColor != -1)
                try {
                    // The icon color is stored as the resource id itself, not resolved to a color
                    // value, unlike messageColor below.
                    this.iconColor = iconColor
                } catch (e: IllegalArgumentException) {
                    this.iconColor = -1
                }
            // The message color is resolved from its resource and applied to the message text.
            if (messageColor != -1)
                try {
                    this.messageColor = ColorResolver.getColor(anchorView.context, messageColor)
                } catch (e: IllegalArgumentException) {
                    this.messageColor = -1
                }
        }
        // Here layoutRes is set before build(), as in showSnackbar.
        builder.layoutId = layoutRes
        // This block runs after the caller's colors are applied. Types 1, 2 and 3 therefore
        // replace any messageColor passed in, type 3 also replaces iconColor, and type 4 changes
        // only the background. Any other type keeps the builder's colors.
        when (toastType) {
            1 -> {
                builder.backgroundColor = ColorResolver.getColor(builder.anchorView.context, 2131101068)
                builder.messageColor = ColorResolver.getColor(builder.anchorView.context, 2131101141)
            }

            2 -> {
                builder.backgroundColor = ColorResolver.getColor(builder.anchorView.context, 2131099840)
                builder.messageColor = ColorResolver.getColor(builder.anchorView.context, 2131101141)
            }

            3 -> {
                builder.backgroundColor = ColorResolver.getColor(builder.anchorView.context, 2131100654)
                builder.messageColor = ColorResolver.getColor(builder.anchorView.context, 2131101094)
                try {
                    builder.iconColor = 2131101137
                } catch (e: IllegalArgumentException) {
                    builder.iconColor = -1
                }
            }

            4 -> {
                builder.backgroundColor = ColorResolver.getColor(builder.anchorView.context, 2131101119)
            }
        }

        if (iconHolder != null) {
            builder.callback = iconHolder
        }
        val component = builder.build()
        if (showMode == 1) {
            component.applySnackBarLayout()
        } else {
            (component.controller as Snackbar?)
                ?.show()
        }
    }

    /**
     * Fixes showMode 2, no message color, no click listener and the action layout. The default
     * toastType 4 sets only the background color.
     */
    fun showSnackbarAction(
        view: View, message: String,
        duration: Int = 0,
        subtitle: String?,
        @ColorRes iconColor: Int = -1,
        iconText:String? =null,
        iconHolder: ToastCallback?=null,
        toastType:Int = 4)
    {
       showCustomSnackbar(view,message,duration,subtitle,iconColor,-1,iconText,null,iconHolder,toastType,2,R.layout.l_toast_action)
    }

    /**
     * Anchors to the activity's content root like showActivitySnackbar, but uses the action layout
     * and showCustomSnackbar's toastType styling. No icon text or colors are passed.
     */
    fun showFragmentSnackbar(activity: FragmentActivity,
                             message: String,
                             duration: Int = 0,
                             subtitle: String? = null,
                             iconHolder: ToastCallback? = null,
                             toastType:Int)
    {
        val view = activity.findViewById<View>(android.R.id.content) as View
        showCustomSnackbar(view,message,duration,subtitle,-1, -1, null,null,iconHolder,toastType,2,R.layout.l_toast_action)
    }

    /**
     * The decompiled calls' form of showFragmentSnackbar: every value is given, [mask] (the
     * default-argument mask of the compiled call) is not needed; [iconHolder] as snackbarCallbackOf takes it.
     */
    fun showFragmentSnackbar(
        activity: FragmentActivity, message: String, duration: Int, subtitle: String?, iconHolder: Any?,
        toastType: Int, @Suppress("UNUSED_PARAMETER") mask: Int
    ) = showFragmentSnackbar(activity, message, duration, subtitle, snackbarCallbackOf(iconHolder), toastType)

    /** The decompiled calls' form of showSnackbarAction (every value given; [mask] is not needed). */
    fun showSnackbarAction(
        view: View, message: String, duration: Int, subtitle: String?, @ColorRes iconColor: Int, iconText: String?,
        iconHolder: Any?, toastType: Int, @Suppress("UNUSED_PARAMETER") mask: Int
    ) = showSnackbarAction(view, message, duration, subtitle, iconColor, iconText, snackbarCallbackOf(iconHolder), toastType)

    /**
     * The snackbar callback of a caller's listener: a snackbar callback as it is; a function or a
     * Runnable runs when the snackbar is dismissed.
     */
    fun snackbarCallbackOf(holder: Any?): ToastCallback? = when (holder) {
        // Null and any unsupported type give null, so no callback is set. Function0 is checked
        // before Runnable, so an object that is both runs as a function.
        null -> null
        is com.google.android.material.snackbar.BaseTransientBottomBar.BaseCallback<*> ->
            @Suppress("UNCHECKED_CAST") (holder as ToastCallback)
        is Function0<*> -> object : ToastCallback() {
            // Both wrappers run on every dismissal, whatever the event code: swipe, timeout,
            // action or manual.
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                holder()
            }
        }
        is Runnable -> object : ToastCallback() {
            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) =
                holder.run()
        }
        else -> null
    }

    /**
     * Keeps the characters of the text that do not occur among the mask's literal characters.
     */
    fun applyMask(text: String, maskPattern: String): String {
        // Returns "" for empty text. Matching ignores case, so letters that appear in the mask are
        // also stripped from the text. Example: text "(555) 123-4567" with mask "(###) ###-####"
        // gives the mask characters "() -" and the result "5551234567".
        var result = ""
        if (text.isNotEmpty()) {
            val maskChars = maskPattern.replace("#", "", false)
            val sb = StringBuilder()
            val length = text.length
            var index = 0
            for (c in text) {
                val current = index++
                if (current < length && !maskChars.contains(c.toString(), true)) {
                    sb.append(text[current])
                }
            }
            result = sb.toString()
        }
        return result
    }

    /**
     * Formats the text according to the mask, where '#' stands for a letter or digit.
     */
    fun applyMaskedText(text: String, mask: String): String {
        // First strips any mask literals already in the text, then rebuilds the text by walking
        // the mask. Each '#' takes the next letter or digit, skipping other characters before it,
        // and each literal is written out. Output stops once the input runs out, and input beyond
        // the mask is dropped. Example: "5551234" with "###-####" gives "555-1234", "55" gives
        // "55", and "555123456789" gives "555-1234".
        val maskedString = applyMask(text,mask)
        val editableString = SpannableStringBuilder(maskedString)

        val unmaskedString =
            if (maskedString.isEmpty()) ""
            else {
                val unmaskedBuilder = StringBuilder()
                val currentString = editableString.toMutableList()
                for (i in mask.indices) {
                    val nextMaskElement = mask[i]
                    if (currentString.isNotEmpty()) {
                        var currentChar = currentString[0]
                        if (nextMaskElement == '#') {
                            if (!currentChar.isLetterOrDigit()) {
                                // Drop leading characters until a letter or digit is found
                                val iterator = currentString.iterator()
                                while (iterator.hasNext()) {
                                    currentChar = iterator.next()
                                    if (currentChar.isLetterOrDigit()) {
                                        break
                                    }
                                    iterator.remove()
                                }
                            }
                            if (currentString.isNotEmpty()) {
                                unmaskedBuilder.append(currentChar)
                                currentString.removeAt(0)
                            }
                        } else {
                            unmaskedBuilder.append(nextMaskElement)
                            // A literal consumes an input character only if the input has that
                            // exact character at this point. Since applyMask already removed
                            // literals, the literal is usually just written out.
                            if (nextMaskElement == currentChar) {
                                currentString.removeAt(0)
                            }
                        }
                    }
                }

                editableString.replace(0, editableString.length, unmaskedBuilder, 0, unmaskedBuilder.length)
                editableString.toString()
            }

        return unmaskedString
    }

    /**
     * Applies an alpha value to a color.
     */
    fun withAlpha(color: Int, alphaValue: Float): Int {
        // Extract current alpha from color
        val currentAlpha = Color.alpha(color)
        // Calculate new alpha by scaling with provided alpha value
        val newAlpha = currentAlpha * alphaValue
        // Math.round would silently turn NaN into 0, so a NaN factor is rejected here instead.
        // Example: an opaque color (alpha 255) with factor 0.4 gets alpha 102.
        if (java.lang.Float.isNaN(newAlpha)) {
            throw IllegalArgumentException("Cannot round NaN value.")
        }

        // Return the modified color with updated alpha
        return Color.argb(Math.round(newAlpha), Color.red(color), Color.green(
                            color
                        ), Color.blue(color))
    }

    /**
     * Sets the status bar style and color for an activity, depending on source.
     */
    fun setStatusBarStyle(backgroundResId: Int, activity: Activity, fromFragment: Boolean) {
        // The fragment path draws the screen behind a transparent status bar. The light-status-bar
        // flag asks for dark icons, and scroll_view, when the layout has one, is padded by the
        // status bar inset so its content starts below the bar.
        if (fromFragment) {
            val nonHeaderActivityWindow = activity.window
            nonHeaderActivityWindow.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            nonHeaderActivityWindow.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            nonHeaderActivityWindow.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            nonHeaderActivityWindow.statusBarColor = Color.TRANSPARENT
            activity.findViewById<View>(R.id.scroll_view)?.let { view ->
                // Pad the view by the status bar inset
                val insetsConfig = InsetsConfig()
                insetsConfig.padding = SideApply()
                insetsConfig.margin = SideApply()
                insetsConfig.syncedViews = ArrayList<View>()
                (insetsConfig.padding as SideApply).top = (insetsConfig.padding as SideApply).top or 1
                val applier = InsetsApplier(0)
                applier.padding = insetsConfig.padding as SideApply
                applier.margin = insetsConfig.margin as SideApply
                applier.syncedViews = insetsConfig.syncedViews as ArrayList<View>
                // The ViewState is cached in the view's tag under that id, so repeated calls reuse
                // one state object for the view instead of creating a new one.
                var viewState = view.getTag(2131362708) as? ViewState
                if (viewState == null) {
                    viewState = ViewState(view)
                    view.setTag(2131362708, viewState)
                }
                // Each call installs a new insets listener, which replaces any earlier one, and
                // adds another attach-state listener. Insets are re-requested right away only when
                // the view is already attached.
                ViewCompat.setOnApplyWindowInsetsListener(view, InsetsListener(0, applier, viewState))
                view.addOnAttachStateChangeListener(ViewAttachListener(0))
                if (view.isAttachedToWindow) {
                    ViewCompat.requestApplyInsets(view)
                }
            }
        } else {
            val window = activity.window
            window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

            // A background resource makes the status bar transparent over the window background.
            // The icon color is then chosen from that resource read as a color, and if that read
            // throws, the flags are reset to 0, which gives light icons.
            if (backgroundResId != -1) {
                window.statusBarColor = ColorResolver.getColor(activity, android.R.color.transparent)
                window.setBackgroundDrawableResource(backgroundResId)

                // Configure icon color based on background brightness
                try {
                    val color = ColorResolver.getColor(activity, backgroundResId)
                    // isLightColor returns true only when luminance is at most 51 of 255. The
                    // light-status-bar flag, which draws dark icons, is therefore set only on
                    // brighter backgrounds. Assigning it replaces every other systemUiVisibility
                    // bit.
                    if (!isLightColor(color)) {
                        window.decorView.systemUiVisibility =
                            View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    }
                } catch (e: Exception) {
                    window.decorView.systemUiVisibility = 0
                }

            } else {
                // Fallback color if no background is provided
                window.statusBarColor = Color.parseColor(getThemeColor())
                // The flags are reset to 0 here, so icons stay light whatever the theme color is.
                // A malformed stored theme color makes parseColor throw out of this method.
                window.decorView.systemUiVisibility = 0
            }
        }
    }

    fun resetStatusBar(activity: Activity,
                       backgroundResId: Int = -1) {
        // backgroundResId defaults to -1, which takes the theme-color branch of setStatusBarStyle.
        setStatusBarStyle(backgroundResId, activity, false)
    }

    fun setStatusBarColor(activity: Activity, color: Int) {
        val window = activity.window

        // Ensure the system draws the background
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)

        // Set the status bar color
        window.statusBarColor = color

        // Adjust icon color based on brightness
        if (!isLightColor(color)) {
            // Example: white has luminance 255, which isLightColor rejects, so the flag gives dark
            // icons. Black has luminance 0, so the flags are cleared and the icons stay light.
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        } else {
            window.decorView.systemUiVisibility = 0
        }
    }

    /**
     * Formats a numeric amount with magnitude suffixes.
     */
    fun formatAmount(amount: Double): String {
        // Negative amounts format their absolute value and prefix "-", so -1500 is formatted as
        // 1500 with a leading minus sign.
        if (amount < 0) {
            return "-${formatAmount(-amount)}"
        }

        // Below 1000, the amount is printed with two decimals through String.format, which uses
        // the default locale, so the separator may be a comma. Larger amounts always use the US
        // format below. Example: 12.5 gives "12.50".
        if (amount < 1000) {
            var formatted = amount.toString()
            try {
                formatted.toDouble()
            } catch (e: NumberFormatException) {
                return formatted
            }
            formatted = String.format("%.2f", BigDecimal(formatted))
            return formatted
        }

        // floorEntry picks the largest threshold in DefaultLocationProvider.suffixes that is not
        // above the amount. Dividing by key/10 and then by 10 comes to amount divided by key.
        val navigableMap = DefaultLocationProvider.suffixes
        val entry: Map.Entry<Double, String> = navigableMap.floorEntry(amount)
        val divideBy: Double = entry.key
        var suffix: String = entry.value

        // Convert
        var truncated = amount / (divideBy / 10)
        truncated /= 10.0

        // If value < 100 after scaling, fallback one unit lower
        if (truncated < 100) {
            truncated *= 1000
            when (suffix) {
                DefaultLocationProvider.SUFFIX_THOUSAND -> suffix = ""
                DefaultLocationProvider.SUFFIX_MILLION -> suffix = DefaultLocationProvider.SUFFIX_THOUSAND
                DefaultLocationProvider.SUFFIX_BILLION -> suffix =
                    DefaultLocationProvider.SUFFIX_MILLION
                DefaultLocationProvider.SUFFIX_TRILLION -> suffix =
                    DefaultLocationProvider.SUFFIX_BILLION
                DefaultLocationProvider.SUFFIX_QUADRILLION -> suffix =
                    DefaultLocationProvider.SUFFIX_TRILLION
                DefaultLocationProvider.SUFFIX_QUINTILLION ->
                    suffix = DefaultLocationProvider.SUFFIX_QUADRILLION
                else -> suffix = DefaultLocationProvider.SUFFIX_QUINTILLION
            }
        }

        // Format with two fraction digits in the US locale
        val number = "${truncated}"
        val value = number.toDouble()
        // The en-US NumberFormat groups thousands with commas and rounds to exactly two decimals,
        // half-even by default. A failure here yields "0.00" before the suffix is appended.
        val formattedNumber = try {
            NumberFormat.getInstance(Locale("en", "US")).apply {
                minimumFractionDigits = 2
                maximumFractionDigits = 2
            }.format(value)
        } catch (e: Exception) {
            e.printStackTrace()
            "0.00"
        }
        return formattedNumber + suffix
    }

    /**
     * Returns the button color from stored config
     */
   fun  getButtonColor():String
    {
        // Attempt to retrieve cached button color
        val buttonColorStored =
            ViewFinder.getValue(
                "",
                "com.pelnelio.scm.button_color"
            ) as String

        // A value cached under the button-color key is returned as is. Otherwise the theme config
        // is loaded inside runBlocking, which blocks the calling thread until the IO work
        // finishes. A value found there is cached for later calls. The resource default is not
        // cached, so the load repeats on each call until a config value exists.
        return if (SimpleViewHolder.isAnyUndefined(buttonColorStored))
        {
            // Load button color from theme
            val buttonColor =
                runBlocking(Dispatchers.IO) { loadThemeConfig(BUTTON_COLOR_CONFIG_ID) }?.configValue
            // If a valid color is found, cache and return it
            if (SimpleViewHolder.hasValue(buttonColor)) {
                ViewFinder.putValue(
                    buttonColor,
                    "com.pelnelio.scm.button_color"
                )
                buttonColor!!
            }
            else getDefaultButtonColor()
        } else { buttonColorStored }

    }

    /**
     * Formats an amount string.
     */
    fun formatCurrency(amount: String) = CurrencyFormatter.format(amount)

    /**
     * Reads the data for the given attribute from the current theme, or -1 if it is not set.
     */
    @ColorInt
    fun resolveThemeAttribute(context: Context, @AttrRes attribute: Int): Int {
        val theme = context.theme
        val typedValue = TypedValue()
        // With resolveRefs true, references are followed to the final value. data is returned as
        // is: for a color attribute it is the ARGB int, and for other types it is whatever that
        // type packs into data.
        return if (theme.resolveAttribute(attribute, typedValue, true)) typedValue.data else -1
    }

    /**
     * Returns the pixel size of the given dimension resource.
     */
    fun getDimensionPixelSize(@DimenRes resId: Int): Int {
        // toInt truncates toward zero, so a 3.75 px dimension gives 3.
        return ResourceUtils.getDimension(resId).toInt()
    }

    /**
     * Returns the string of the given string resource.
     */
    fun getStringResource(@StringRes resId: Int): String {
        return ResourceUtils.getString(resId, "getString(...)")
    }

    /**
     * Creates a button background drawable in the theme color with a ripple.
     */
    @JvmOverloads
    fun createButtonBackground(context: Context): Drawable {
        // Every call rebuilds the drawable from the current theme color, so a changed stored color
        // shows on the next call. The first call may block on loading the theme config.
        val checkedColor =
            Color.parseColor(getThemeColor())  // Parse color string into ColorInt

        // Build solid background (filled) for checked state
        val checkedDrawable = DrawableBuilder(5).apply {
            solidColor = checkedColor
            properties.cornerRadius = ThemeUtils.resolveAttribute(context, R.attr.cardCornerRadius)
            strokeColor = checkedColor
            properties.tintColor = ThemeUtils.resolveAttribute(context, 2130969800)
            properties.strokeWidth = getDimensionPixelSize(R.dimen.margin_tiny)
            setElevation(getDimensionPixelSize(R.dimen.md_elevation_normal))
        }.build()

        // Pick ripple color from the theme divider color
        val rippleColor = ThemeUtils.resolveAttribute(context, R.attr.themeDividerColor)
        // The ripple is white at 40% alpha when the divider color has luminance of at most 51, and
        // the theme color at 20% alpha otherwise. Example: an opaque theme color gives ripple
        // alpha 255 × 0.2 = 51.
        val actualColor = if (isLightColor(rippleColor)) Color.WHITE else checkedColor
        // Adjust alpha for ripple
        val alphaFactor = if (isLightColor(rippleColor)) 0.4f else 0.2f
        val rippleColorWithAlpha = withAlpha(actualColor, alphaFactor)

        // Wrap the checked state drawable into a ripple drawable
        return DrawableBuilder(5).apply {
            properties.isMask = true
            drawable = checkedDrawable
            properties.rippleColor = rippleColorWithAlpha
        }.build()
    }

    /**
     * Uses the same caching as getButtonColor under the theme-color key: the cached value first,
     * then a blocking theme-config load that is cached when found, then the uncached resource
     * default.
     */
    fun getThemeColor():String{
        val colorCode =
            ViewFinder.getValue(
                "",
                "com.pelnelio.scm.theme_color"
            ) as String
        return if (SimpleViewHolder.isAnyUndefined(colorCode))
        {
            // Load theme color from stored theme
            val themeCol =
                runBlocking(Dispatchers.IO) { loadThemeConfig(THEME_COLOR_CONFIG_ID) }?.configValue
            // If a valid color is found, cache and return it
            if (SimpleViewHolder.hasValue(themeCol)) {
                ViewFinder.putValue(
                    themeCol,
                    "com.pelnelio.scm.theme_color"
                )
                themeCol!!
            }
            else getDefaultThemeColor()
        } else { colorCode }
    }

    /**
     * Returns true when the perceived brightness of the color is at most 20%.
     */
    fun isLightColor(color: Int): Boolean {
        // Weighted luminance runs over 0–255 channels, and alpha is ignored. The result is true
        // only when luminance is at most 51 (20% of 255). Example: pure red gives 76.2, so 1 −
        // 76.2/255 ≈ 0.70 and the result is false. Navy #000080 gives 14.6, which returns true.
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)

        // Calculate perceived brightness based on human eye sensitivity
        val luminance = (0.299 * red + 0.587 * green + 0.114 * blue)

        // Normalize to 0.0–1.0 and invert
        return (1 - (luminance / 255)) >= 0.8
    }

    /**
     * Compares only against the two resource defaults, not the cached theme or button colors.
     * Parsed "#RRGGBB" strings are fully opaque, so a color with any other alpha never matches.
     */
    fun isThemeColor(colorCode:Int):Boolean{
        val defCol = getDefaultThemeColor()
        if (colorCode == Color.parseColor(defCol))
        {
            return true
        } else if ( colorCode == Color.parseColor(getDefaultButtonColor()))
        {
            return true
        }
        return false
    }

    fun getDefaultButtonColor(): String {
       // Masking with 0xffffff drops the alpha byte before formatting, so an opaque 0xFF336699
       // becomes "#336699". The result is six uppercase hex digits, a form Color.parseColor
       // accepts.
       return String.format("#%06X", ColorResolver.getColor(CommonUtils.getAppContext(), 2131099729) and 0xffffff)
    }

    fun getDefaultThemeColor(): String {
        // Formatted the same way as getDefaultButtonColor, from the theme color resource.
        return String.format("#%06X", ColorResolver.getColor(CommonUtils.getAppContext(), 2131099730) and 0xffffff)
    }

    @JvmOverloads
    fun logout(activity: Activity,isAutoLogOut:Boolean = false){

            // Two header maps are built. headers3 holds only the uuid and is passed as the
            // request's third argument. headers2 holds the token, user id, uuid, app version and
            // PT "1", and is passed as headers. With no user session, both uuid entries hold the
            // text "null", because toString on a null value gives that string.
            val headers3 = HashMap<String?, String?>()
            headers3["uuid"] = PresenterHolder.getUserSession()?.uuid.toString()
            val headers2= HashMap<String?, String?>()
            headers2["Authorization"] = AppHelper.getToken()
            headers2["uid"] = AppHelper.getUserId()
            headers2["uuid"] = PresenterHolder.getUserSession()?.uuid.toString()
            headers2["mav"]= AppHelper.getAppVersion()
            headers2["PT"]= "1"
            // The request is sent only when GlobalAccess has an ApiClient. Navigation to login
            // happens either way and does not wait for a reply.
            GlobalAccess.instance?.getApiClient()?.let {
                LogoutRequest().sendPost(ApiUrls.LOGOUT_URL, "LOGOUT_TAG", headers3.mapKeys { it.key.orEmpty() }, headers = HashMap<String, Any?>(headers2.mapKeys { it.key.orEmpty() }))
            }
            navigateToLogin(
                activity =activity,
                fromSkip =  false,
                isAutoLogOut =isAutoLogOut
            )
    }

   fun navigateToLoginDefault(activity: Activity,
                              fromSkip: Boolean = false)
    {
        navigateToLogin(activity,fromSkip, false)
    }

    fun navigateToLogin(activity: Activity,
                        fromSkip: Boolean,
                        isAutoLogOut: Boolean){

        // The session is cleared before login starts. The flags make login the root of a fresh
        // task, and finishAffinity also finishes this activity and those below it in the same
        // task.
        PresenterHolder.clearSession()

        val intentForLogin = Intent(activity, LoginActivity::class.java).apply {
            // Login receives the auto-logout flag, an empty email, and fromSkip under the
            // IsFromSplash extra.
            putExtra("com.pelnelio.scm.IS_AUTO_LOGOUT", isAutoLogOut)
            putExtra("email","")
            putExtra("IsFromSplash",fromSkip)
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }

        activity.startActivity(intentForLogin)
        activity.finishAffinity()
    }

    /**
     * Opens the dashboard on its HOME module as the root of a new task, with from_login always
     * false and from_tfa as passed. finishAffinity then closes the caller's activities.
     */
    fun navigateToDashboard(activity: FragmentActivity,fromTfa:Boolean = false) {

        val intent = Intent(activity, DashboardActivity::class.java).apply {
            putExtra("com.pelnelio.scm.KEY_MODULE_ID", "HOME")
            addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            putExtras(Bundle().apply {
                putBoolean("from_tfa",fromTfa)
                putBoolean("from_login", false)
            })
        }

        activity.startActivity(intent)
        activity.finishAffinity()
    }

    fun createKeyParts(): Array<String> {
        // Concatenates the Firebase sender id and application id, each passed through
        // SimpleViewHolder.orEmptyText, and the R.string.iv resource. It returns Base64 texts of
        // two byte arrays sized to that character count: the first stays zero-filled, and the
        // second copies the leading UTF-8 bytes. FirebaseApp.getInstance throws if the default
        // Firebase app is not initialised, and the !! throws if GlobalAccess has no instance.
        val firstApp = FirebaseApp.getInstance()
        firstApp.applicationContext
        val part1 = SimpleViewHolder.orEmptyText(firstApp.options.gcmSenderId)
        val secondApp = FirebaseApp.getInstance()
        secondApp.applicationContext
        val part2 = SimpleViewHolder.orEmptyText(secondApp.options.applicationId)
        val part3 = GlobalAccess.instance!!.resources.getString(R.string.iv)
        val key = part1 + part2 + part3

        // First part is all zero bytes, second part holds the key bytes
        val part1Bytes = ByteArray(key.length)
        val part2Bytes = ByteArray(key.length)
        val keyBytes = key.toByteArray(Charsets.UTF_8)
        for (i in 0 until key.length) {
            part1Bytes[i] = 0
            part2Bytes[i] = keyBytes[i]
        }

        // Base64.DEFAULT wraps long output and ends it with a newline, so both returned strings
        // carry a trailing line break.
        val part1Encoded = Base64.encodeToString(part1Bytes, Base64.DEFAULT)
        val part2Encoded = Base64.encodeToString(part2Bytes, Base64.DEFAULT)
        return arrayOf<String>(part1Encoded, part2Encoded)
    }

    fun openFaq(context: Context,title:String){

        // startModuleActivity maps FAQ to CommonActivity with FAQ as the module id.
        startModuleActivity(
            context =context,
            moduleId = "FAQ",
            bundle = null
        )

    }

    fun openHelpPage( context: Context, ){
        StringResolver.resolve(2131952363, 2131952364)
        // The address is resolved by StringResolver from its two resources, and
        // BrowserNavigator.openPage gets 0 and empty strings for the remaining arguments.
        BrowserNavigator.openPage(
            context, 0, StringResolver.resolve(2131952363, 2131952364), "", ""
        )
    }

    fun openAttachment(
        attachment: Attachment) {

        // Types 1 and 2 open in the in-app viewer, type 3 hands the URL to another app, and other
        // types do nothing.
        when (attachment.getAttachmentType()) {
            1, 2->{
                openAttachmentViewer(CommonUtils.getAppContext(), attachment)
            }
            3 -> {
                if (SimpleViewHolder.hasValue(attachment.getAttachmentUrl())) {
                    try {
                        // An address whose scheme starts with http is opened as is. Anything else,
                        // including a bare path with no scheme, is treated as a local file path
                        // and turned into a content URI through the app's FileProvider, which the
                        // viewing app reads with the granted permission.
                        var outputUri: Uri = Uri.parse(attachment.getAttachmentUrl())
                        val scheme = outputUri.scheme
                        if (scheme ==null ||!scheme.startsWith("http")) {
                            val file = File(attachment.getAttachmentUrl())
                            outputUri = FileProvider.getUriForFile(
                            CommonUtils.getAppContext(),
                                FileUtils.fileProviderAuthority, file)
                        }
                        val intent = Intent(Intent.ACTION_VIEW, outputUri)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                        // Starting only when an activity resolves avoids
                        // ActivityNotFoundException. NEW_TASK is needed because the application
                        // context, not an activity, starts the intent. Any exception, such as
                        // FileProvider rejecting a path outside its configured roots, is
                        // swallowed, so a failure simply opens nothing.
                        if (intent.resolveActivity(CommonUtils.getAppContext().packageManager) != null) {
                            CommonUtils.getAppContext().startActivity(intent)
                        }
                    } catch (ignore: Exception) {

                    }

                }
            }
        }
    }

    /** Opens an image or video attachment in the app's viewer (AttachmentViewerActivity reads it from its extras). */
    private fun openAttachmentViewer(context: Context, attachment: Attachment) {
        // NEW_TASK is set because both callers pass the application context rather than an
        // activity.
        context.startActivity(
            Intent(context, AttachmentViewerActivity::class.java)
                .putExtra("com.pelnelio.scm.ATTACHMENT", attachment)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    /** The default toolbar of a screen that has no ToolbarConfig of its own. */
    fun setupToolbar(activity: BaseActivity) {
        ManageLoginDevicesDialogFragment.applyToolbar(activity, ToolbarConfig(activity))
    }

    /**
     * Follows the same steps as openAttachment, including swallowing every exception in the type 3
     * branch.
     */
    fun openAttachmentSafe(
        attachment: Attachment) {

        when (attachment.getAttachmentType()) {
            1, 2->{
                openAttachmentViewer(CommonUtils.getAppContext(), attachment)
            }
            3 -> {
                if (SimpleViewHolder.hasValue(attachment.getAttachmentUrl())) {
                    try {
                        var outputUri: Uri = Uri.parse(attachment.getAttachmentUrl())
                        val scheme = outputUri.scheme
                        if (scheme ==null ||!scheme.startsWith("http")) {
                            val file = File(attachment.getAttachmentUrl())
                            outputUri = FileProvider.getUriForFile(
                                CommonUtils.getAppContext(),
                                FileUtils.fileProviderAuthority, file)
                        }
                        val intent = Intent(Intent.ACTION_VIEW, outputUri)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                        if (intent.resolveActivity(CommonUtils.getAppContext().packageManager) != null) {
                            CommonUtils.getAppContext().startActivity(intent)
                        }
                    } catch (ignore: Exception) {
                    }

                }
            }
        }
    }

    @JvmOverloads
    fun startModuleActivity(
        context: Context,
        moduleId: String,
        bundle: Bundle? = null
    )
    {


        // The module id is matched exactly and case-sensitively. Most branches start a screen with
        // the id under KEY_MODULE_ID plus the caller's extras, and others delegate to intent
        // factories. Branches that open a web page yield null, so nothing more is started, and an
        // unknown id does nothing.
        val intent: Intent? = when (moduleId) {

            "SERVICES",
            "TRANSFER_SERVICE",
            "SERVICE_VALIDATE",
            "START_SERVICE",
            "SERVICE_REQUEST_TRACKER",
            "NEW_CUSTOMER",
            "EXISTING_CUSTOMER_NO_ONLINE_ACCOUNT",
            "SERVICE_SAVED_FORMS",
            "STOP_SERVICE",
            "EXISTING_CUSTOMER" -> {
                  Intent(
                    context,
                    ServiceActivity::class.java
                ).apply {
                    // putExtras runs after putExtra, so a caller bundle that contains
                    // KEY_MODULE_ID replaces the id set here. The same order holds in the other
                    // branches built this way.
                    putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
                    bundle?.let { putExtras(it) }
                }
            }
            "PAY_BILL",
            "BILLING_QUERIES",
            "BILLING_HISTORY",
            "BILLING_PAYMENT_ARRANGEMENT",
            "BILLING_SET_BILL_ALERTS",
            "PAYMENT_ARRANGEMENT",
            "ENROLL_PAYMENT_ARRANGEMENT",
            "BILLING_PAYMENT_LOCATION",
            "BILLING_EQUAL_PAYMENT_PLAN",
            "SPECIAL_PROGRAMS",
            "REQUEST_EXTENSION",
            "ENROLL_AUTO_PAY",
            "BILLING_INSTALLMENT_PLAN",
            "BILLING",
            "REQUEST_INSTALLMENT_PLAN",
            "BILLING_UTILITY_BILL",
            "ENROLL_TEXT_TO_PAY",
            "BILL_SUMMARY",
            "BILLING_PAYMENT_EXTENSION",
            "BILLING_TEXT_TO_PAY",
            "BILLING_AUTO_PAY"
                -> {
                // Billing ids go to BundleUtils.createIntent, which receives the id and the
                // caller's bundle itself.
                BundleUtils.createIntent(context,moduleId, bundle)
            }

            "NOTIFICATION", "INBOX", "MESSAGE_NEW"
                -> {
                Intent(
                    context,
                    MessagingActivity::class.java
                ).apply {
                    putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
                    bundle?.let { putExtras(it) }
                }
            }

            "USAGE_OVERVIEW", "USAGE", "USAGE_COMPARE"
                -> {
                  Intent(
                    context,
                    UsageActivity::class.java
                ).apply {
                    putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
                    bundle?.let { putExtras(it) }
                }
            }

            "DEMAND_RESPONSE",
            "SAVING_TIPS",
            "BILLING_PAPERLESS",
            "EFFICIENCY_TIP_DETAIL",
            "WAYS_TO_SAVE",
            "WAYS_TO_SAVE_DETAIL"
                -> {
                   Intent(
                    context,
                    EfficiencyActivity::class.java
                ).apply {
                    putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
                    bundle?.let { putExtras(it) }
                }
            }

            "AUTO_PAY", "PAYMENT_CENTER", "PAY_BY_TEXT","PAY_BY_PHONE","PAY_NOW","PAY_IN_PERSON"
                -> {
                CompatHelper.createDorneTorIntent(context,moduleId, bundle)
            }

            "SCHEDULED_PAYMENTS"
                -> {
                BundleUtils.createIntent(context,moduleId, bundle)
            }

            "OUTAGE", "PRE_OUTAGE","OUTAGE_LIST_DETAIL","OUTAGE_DETAIL","OUTAGE_REPORT"
                -> {
                com.bumptech.glide.c_2.createOutageIntent(context,moduleId,bundle)
            }

            "URL_CHATBOT"
                -> {
                // The chatbot screen gets neither the module id nor the caller's bundle.
                Intent(context,
                        ChatActivity::class.java)
            }
            "CONTACT_US","APP_SETTING","FAQ","CONTACT_SUPPORT",
            "PRE_CONTACT_SUPPORT","CONNECT_ME_REQUEST_TRACKER","LEGAL","CONNECT_ME_SAVED_REQUEST"
                -> {
               Intent(context, CommonActivity::class.java).putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId).apply { bundle?.let { putExtras(it) } }
            }

            "MY_PROFILE"
                -> {
                // MY_PROFILE passes a fresh empty Bundle to d_2.f, so caller extras are not
                // forwarded. RESET_PASSWORD below passes the caller's bundle instead.
                com.bumptech.glide.d_2.f(context,"MY_PROFILE",Bundle())
            }

            "PREF_DETAIL","PREF_TFA_SETTING","NOTIFICATION_PREFF"
                -> {
                com.bumptech.glide.c_2.createNotificationPrefIntent(context,moduleId,bundle)
            }

           "RESET_PASSWORD"
                -> {

                com.bumptech.glide.d_2.f(context,"RESET_PASSWORD",bundle)
            }

           "GREEN_BUTTOON_DOWNLOAD"
                ->{
                // This id is matched with exactly this spelling, GREEN_BUTTOON_DOWNLOAD.
                Intent(
                    context,
                    GreenButtonDownloadActivity::class.java
                ).apply {
                    putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
                    bundle?.let { putExtras(it) }
                }
            }

            "MENU_MY_ACCOUNT"
                -> {
                  Intent(
                    context,
                    MyAccountActivity::class.java
                ).apply {
                    putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
                    bundle?.let { putExtras(it) }
                }
            }

           "ACCOUNT_INFO"
                -> {
                // ACCOUNT_INFO ignores the caller's bundle and asks SelectedAccountHolder for the
                // SERVICE_ACCOUNTS intent, with a bundle from ListUtils.createFragmentBundle.
                SelectedAccountHolder.getIntent(context, "SERVICE_ACCOUNTS", ListUtils.createFragmentBundle())

            }

            "FEEDBACK"->{
                Intent(
                    context,
                    FeedbackActivity::class.java
                ).apply {
                    putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
                    bundle?.let { putExtras(it) }
                }
            }

           "SERVICES_OPTION"->{
                Intent(
                    context,
                    ServiceOptionsActivity::class.java
                ).apply {
                    putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
                    bundle?.let { putExtras(it) }
                }
            }

           "GUEST_USER"->{
                Intent(
                    context,
                    GuestUserActivity::class.java
                ).apply {
                    putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
                    bundle?.let { putExtras(it) }
                }
            }

            "PAYMENT_METHODS"->{
                // The payment methods screen starts without a module id or extras.
                Intent(
                    context,
                    ManagePaymentMethodActivity::class.java
                )
            }

            "EFFICIENCY"->{
                val title = StringResolver.resolve(2131953753, 2131953754)
                // The page opens through BrowserNavigator with the application context, and the
                // null result then skips the startActivity below.
                BrowserNavigator.openUrl(
                    CommonUtils.getAppContext(),
                    "https://portal.example/waystosave/savingstipsandcalculators/lowcostnocosttips?utm_source=WS&utm_campaign=waystosave",
                    title)
                null
            }

            "ADDITIONAL_PRODUCTS"
                -> {
                // This branch starts its own browser intent and returns early, so the common start
                // below never runs. A missing handler or any exception means nothing opens.
                try {
                    val intent =Intent(Intent.ACTION_VIEW,Uri.parse("https://vendor.example/"))
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    if (intent.resolveActivity(CommonUtils.getAppContext().packageManager) != null) {
                        CommonUtils.getAppContext().startActivity(intent)
                    }
                } catch (_: Exception) {}
                return
            }

            "BILLING_VIEW_PDF"
                -> {
                // The PDF address is read from the bundle under the BILLING_VIEW_PDF key. A
                // missing bundle or key passes an empty URL to BrowserNavigator.
                val url = bundle?.getString("BILLING_VIEW_PDF") ?: ""
                val title = AppHelper.getLabelText(2131954510)
                BrowserNavigator.openUrl(
                    CommonUtils.getAppContext(),
                    url,
                    title)
                null
            }

            else -> {
                null
            }
        }
        if (intent != null) {
            // Starting from a non-activity context, such as the application context, requires
            // NEW_TASK. An activity context starts the screen in its own task.
            if (context !is Activity)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
    }
}

/** The log-out request: sent and forgotten (the app leaves for the login screen whatever the reply). */
private class LogoutRequest : ApiClient(object : listener.ResponseListener {
    override fun onMessageEvent(requestType: String?, result: app.result2.Result2?) {}
}) {
    // Replies are parsed by AccountRepository, imported here under the name LogoutResponseParser.
    override fun getApiParser() = LogoutResponseParser()
}
