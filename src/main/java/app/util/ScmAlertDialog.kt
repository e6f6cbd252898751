/*
 * Builds a custom alert dialog from an AlertParams kept in the untyped controller field. The same
 * field is reused as a progress TextView or as a Snackbar by the other two methods. buildDialog
 * inflates params.style and collects its views into a DialogViews2. It shows each optional part
 * only when its text is non-empty, fills in texts and icons, and wires each button to run its
 * listener and then dismiss. The caller must put the type each method casts to into controller
 * before calling that method.
 */
package app.util

import android.app.Activity
import android.app.AlertDialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.Html
import android.text.TextUtils
import android.text.util.Linkify
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.ui.DialogBuilder
import app.ui.OnProgressBarChangeListener
import app.ui.TypefaceProvider
import com.google.android.material.snackbar.Snackbar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMProgressBar

class ScmAlertDialog : DialogBuilder, OnProgressBarChangeListener {

    /**
     * Holds whichever object the called method expects: AlertParams for buildDialog, a TextView
     * for updateProgress, a Snackbar for applySnackBarLayout; any other type makes that method's
     * cast throw.
     */
    @JvmField
    var controller: Any? = null

    /**
     * Leaves controller null, which only applySnackBarLayout tolerates.
     */
    constructor()

    /**
     * Starts from the scm_alert00 layout with no image resource (-1) and no texts, so buildDialog
     * would hide every optional part until the caller fills in texts and listeners through
     * controller.
     */
    constructor(activity: Activity){
        val params = AlertParams()
        params.activity = activity
        params.hasPositive = true
        params.style = R.layout.scm_alert00
        params.title = ""
        params.subtitle = ""
        params.positiveText = ""
        params.negativeText = ""
        params.iconName = ""
        params.neutralText = ""
        params.iconRes = -1
        params.hasNegative = true
        controller = params
    }


    override fun buildDialog():DialogViews2 {

        val builder = AlertDialog.Builder((controller as AlertParams).activity)
        val dialogViews = DialogViews2()
        val params  = controller as AlertParams
        dialogViews.params = params
        val inflater = params.activity.layoutInflater
        // Inflated without a parent; the dialog created below becomes its host through setView.
        val view = inflater.inflate(params.style, null)
        // Every lookup is a safe cast, so a layout lacking one of these views leaves that slot
        // null and every later step on it is skipped.
        dialogViews.titleView  = view.findViewById<View>(R.id.appBar)
        dialogViews.titleTextView = view.findViewById<View>(R.id.tvToolbarText) as? TextView
        dialogViews.subtitleView = view.findViewById<View>(R.id.rlDesc)
        dialogViews.subtitleDetailTextView = view.findViewById<View>(R.id.tvDescription) as? TextView
        dialogViews.iconImageView = view.findViewById<View>(R.id.ivPayPal) as? ImageView
        dialogViews.neutralButton = view.findViewById<View>(R.id.btnGoAhead) as? TextView
        dialogViews.negativeButton = view.findViewById<View>(R.id.btnSave) as? TextView
        dialogViews.positiveButton = view.findViewById<View>(R.id.btnCancel) as? TextView
        dialogViews.buttonGroupView = view.findViewById<View>(R.id.rlConfirm)
        // iconTextView is assigned only when the layout contains tvIcon.
        view.findViewById<IconTextView>(R.id.tvIcon)?.let { dialogViews.iconTextView = it }

        if(params.hasPositive) {
            // With hasPositive set, links in the description are detected automatically and made
            // tappable.
            dialogViews.subtitleDetailTextView?.autoLinkMask = Linkify.ALL
            dialogViews.subtitleDetailTextView?.linksClickable= true
            dialogViews.subtitleDetailTextView?.setLinkTextColor(Color.parseColor(UiHelper.getButtonColor()))
        }
        dialogViews.subtitleDetailTextView?.setLinkTextColor(Color.parseColor(UiHelper.getButtonColor()))
        // Each part counts as present only when its text is non-empty; TextUtils.isEmpty treats
        // null and an empty string alike.
        val hasNegative = !TextUtils.isEmpty(params.negativeText)
        val hasPostive = !TextUtils.isEmpty(params.positiveText)
        val hasNeutral = !TextUtils.isEmpty(params.neutralText)
        val hasTitle = !TextUtils.isEmpty(params.title)
        val hasSubtitle = !TextUtils.isEmpty(params.subtitle)
        val hasIcon = !TextUtils.isEmpty(params.iconName)
        dialogViews.iconTextView?.visibility = if (hasIcon) View.VISIBLE else View.GONE
        dialogViews.neutralButton?.visibility = if (hasNeutral) View.VISIBLE else View.GONE
        dialogViews.negativeButton?.visibility = if (hasNegative) View.VISIBLE else View.GONE
        dialogViews.positiveButton?.visibility = if (hasPostive) View.VISIBLE else View.GONE
        // The title bar stays visible when either a title or an icon name is set; e.g. an icon
        // with no title still shows the bar.
        dialogViews.titleView?.visibility = if (!hasTitle && !hasIcon) View.GONE else View.VISIBLE
        dialogViews.subtitleView?.visibility = if (hasSubtitle) View.VISIBLE else View.GONE
        // The button row hides only when all three button texts are empty.
        dialogViews.buttonGroupView?.visibility = if (!hasNeutral && !hasNegative && !hasPostive) View.GONE else View.VISIBLE

        // A subtitle containing the {_paybillnavigation} marker gets the marker replaced by a
        // tappable "click here". The span's lambda runs the positive listener without dismissing
        // the dialog. The match is case-sensitive.
        if(params.subtitle.contains("{_paybillnavigation}", false)){
            val clickableText = params.subtitle.replace(
                    "{_paybillnavigation}", "click here", false)
            dialogViews.subtitleDetailTextView?.text = clickableText
            dialogViews.subtitleDetailTextView?.let {
                SupportLinks.setClickableSpan(it, clickableText, "click here",
                        { v -> params.positiveListener?.onClick(v) })
            }
        }else {
            // Otherwise the subtitle is parsed as HTML, with newlines first turned into <br/>
            // because HTML parsing would collapse them into spaces.
            dialogViews.subtitleDetailTextView?.setTextIsSelectable(true)
            dialogViews.subtitleDetailTextView?.text = Html.fromHtml(params.subtitle.replace("\n", "<br/>", false), Html.FROM_HTML_MODE_LEGACY)
        }
        dialogViews.titleTextView?.text = params.title
        // An iconRes of -1 means no image, so the image view is hidden instead.
        if(params.iconRes != -1){
            dialogViews.iconImageView?.let {
                AppUtils.show(it)
            }
            dialogViews.iconImageView?.setImageResource(params.iconRes)
        }else{
            dialogViews.iconImageView?.let {
                AppUtils.hide(it)
            }
        }
        if (hasTitle) {
            dialogViews.titleTextView?.typeface = TypefaceProvider.getDefaultTypeface()
        }
        if(hasNeutral){
            dialogViews.neutralButton?.text = params.neutralText
        }
        if(hasNegative){
            dialogViews.negativeButton?.text = params.negativeText
        }
        if(hasPostive){
            dialogViews.positiveButton?.text = params.positiveText
        }

        builder.setView(view)
        builder.setCancelable(params.cancelable)
        dialogViews.dialog = builder.create()
        // The window background is made transparent so only the inflated layout's own drawing
        // shows around the content.
        dialogViews.dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Each button runs its listener first and then dismisses, so the listener still sees an
        // open dialog; with no listener the tap just dismisses.
        dialogViews.positiveButton?.setOnClickListener {
            dialogViews.params.positiveListener?.onClick(it)
            dialogViews.dialog.dismiss()
        }
        dialogViews.negativeButton?.setOnClickListener {
            dialogViews.params.negativeListener?.onClick(it)
            dialogViews.dialog.dismiss()
        }
        dialogViews.neutralButton?.setOnClickListener {
            dialogViews.params.neutralListener?.onClick(it)
            dialogViews.dialog.dismiss()
        }

        if(hasIcon){
            dialogViews.iconTextView?.text = dialogViews.params.iconName
        }

        // Tapping the icon text runs dismissListener and closes the dialog; it is wired whether or
        // not an icon name was set.
        dialogViews.iconTextView?.setOnClickListener {
            dialogViews.params.dismissListener?.onClick(it)
            dialogViews.dialog.dismiss()
        }

        return dialogViews
    }
    /**
     * Shows the bar's progress as a percentage, e.g. a progress of 45 becomes "45%"; controller
     * must hold the target TextView.
     */
    override fun updateProgress( progressBar: SCMProgressBar?){
        val progress = progressBar?.progress.toString() + "%"
        (controller as TextView).text = progress
    }

    /**
     * Moves the snackbar to the top of the screen when its view sits in a FrameLayout, then shows
     * it. Other layout params keep their position, and a null controller shows nothing.
     */
    fun applySnackBarLayout() {
        val snackbar: Snackbar? = controller as Snackbar?
        if (snackbar != null) {
            if (snackbar.view.layoutParams is FrameLayout.LayoutParams) {
                val params: FrameLayout.LayoutParams = snackbar.view.layoutParams as FrameLayout.LayoutParams
                params.gravity = Gravity.TOP
                // Assigned back so the view picks up the changed gravity.
                snackbar.view.layoutParams = params
            }
            snackbar.show()
        }
    }
}
