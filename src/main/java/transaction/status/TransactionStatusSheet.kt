/*
 * Shows a transaction result as a full-screen bottom-sheet dialog that the user cannot cancel,
 * with optional outage, register and autopay actions. Initializer defaults are overridden by the
 * fragment arguments in onViewCreated. That method then sets the toolbar from the title and calls
 * the outageStatus extension to fill each view and show or hide it. The host supplies behavior
 * through the public listener fields, which are read once during onViewCreated. Four buttons
 * report to sheetController through onError(null, 0), or close the sheet when no controller is
 * set.
 */
package transaction.status

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.pelnelio.scm.R
import app.base.AppBaseFragment
import app.base.ToolbarConfig
import app.common.ErrorListener
import app.context.CommonUtils
import app.dispatch3.DispatchAdapter
import app.module.adapter.ReviewModuleData
import app.registration.delegates.FormAdapterDelegate
import app.registration.ui.FieldAdapter
import app.util.Utility
import app.util.applyLinkStyle
import app.util.gone
import app.util.hasValue
import app.util.visible
import review.ReviewItem
import app.toolbar.applyToolbar as setupToolbar
import ui.decoration.ThemedDividerDecoration
import app.adapter.AdapterDelegates
import top.defaults.drawabletoolbox.DrawableBuilder
import top.defaults.drawabletoolbox.DrawableConfig
import org.json.JSONArray

class TransactionStatusSheet : AppBaseFragment() {

    /**
     * Read from the arguments in onViewCreated, where a missing key sets them to false, so values
     * the host assigns beforehand are replaced.
     */
    var outageStatus:Boolean = false
    var enrolledButton:Boolean = false
    var autopayButton:Boolean = false
    /**
     * Attached to subtitleText; the secondary action shows only when this is non-null and a label
     * is present.
     */
    var secondaryClickListener: View.OnClickListener? = null
    /**
     * Attached to btnRegister, which is visible only when enrolledButton is true.
     */
    var registerClickListener: View.OnClickListener? = null
    /**
     * When set, this receives onError(null, 0) from the main, outage-map, manage-outage and
     * autopay buttons instead of those buttons dismissing the sheet.
     */
    var sheetController: ErrorListener? = null
    var tracker: DispatchAdapter? = null
    private var appBarBinding: StatusAppBarBinding? = null
    private var statusColor: Int
    private var statusIconCode: String
    private var statusLabel: String
    private var transactionId: String
    private var transactionMessage: String
    private var disclaimer: String
    private var confirmationMessage: String
    private var actionLabel: String
    private val items: ArrayList<ReviewItem>
    private var secondaryActionLabel: String
    private var title: String
    /**
     * Both bindings live from onCreateView until onDestroy; the !! accesses assume that span.
     */
    private var binding: StatusSheetBinding? = null

    init {
        statusColor = CommonUtils.getAppContext().getColor(R.color.colorAppThemeRed)
        statusIconCode = CommonUtils.getAppContext().getString(R.string.transactions_string)
        items = ArrayList()
        statusLabel = ""
        transactionId = ""
        transactionMessage = ""
        disclaimer = ""
        confirmationMessage = ""
        actionLabel = Utility.getLabelText(R.string.SR_label_Ok, R.string.LS_label_Ok)
        secondaryActionLabel = ""
        title = ""
    }

    /** Without a controller from the host, the sheet's buttons just close it. */
    fun initSheetController() {
        // Sends every controller callback to dismiss, so the buttons behave as they would with no
        // controller set.
        sheetController = ErrorListener { _, _ -> dismiss() }
    }

    /** Closes the sheet ([allowStateLoss] after the host's state was saved). */
    @JvmOverloads
    fun dismissSheet(allowStateLoss: Boolean = false, @Suppress("UNUSED_PARAMETER") animate: Boolean = false) {
        // dismissAllowingStateLoss avoids the IllegalStateException that dismiss raises once the
        // host has saved its state.
        if (allowStateLoss) dismissAllowingStateLoss() else dismiss()
    }

    // region Class lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDialogStyle(R.style.BottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = StatusSheetBinding.inflate(inflater, container)
        // The app bar is bound from the same root view, so the inflated layout must contain its
        // views.
        appBarBinding = StatusAppBarBinding.bindGroup(binding!!.primaryControl as CoordinatorLayout)

        return binding!!.primaryControl as CoordinatorLayout
    }

    override fun onDestroy() {
        // The bindings are released in onDestroy rather than onDestroyView, so they still hold the
        // old views between those two callbacks.
        binding = null
        appBarBinding = null

        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()

        dialog?.apply {
            // Neither outside taps nor the back button close the dialog, which leaves the sheet's
            // buttons as the only way out.
            setCanceledOnTouchOutside(false)
            setCancelable(false)
            // Stretches the dialog window to fill the screen in both directions.
            window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
    }
    // endregion

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) = binding!!.run {
        // If arguments is null, every field keeps its initializer default, including the three
        // flags.
        arguments?.run {
            // Only a present key replaces the default, because getInt returns 0 for a missing key.
            if (containsKey("com.pelnelio.scm_STATUS_COLOR")) {
                statusColor = getInt("com.pelnelio.scm_STATUS_COLOR")
            }
            if (containsKey("com.pelnelio.scm_STATUS_ICON_CODE")) {
                statusIconCode = getString(
                    "com.pelnelio.scm_STATUS_ICON_CODE",
                    statusIconCode
                )
            }

            // The status label falls back to a localized success text instead of an empty string.
            statusLabel = getString("com.pelnelio.scm_TRANSACTION_STATUS_LABEL", getLabelText(R.string.Success_string, R.string.LS_Sucess))
            transactionId = getString("com.pelnelio.scm_TRANSACTION_ID", "")
            transactionMessage = getString("com.pelnelio.scm_TRANSACTION_MESSAGE", "")
            disclaimer = getString("com.pelnelio.scm_DISCLAIMER", "")
            confirmationMessage =
                getString("com.pelnelio.scm_confirmation_message", "")
            actionLabel = getString("com.pelnelio.scm_ACTION_LABEL", actionLabel)
            title = getString("com.pelnelio.scm.scm_KEY_TITLE", "")
            secondaryActionLabel =
                getString("com.pelnelio.scm_SECONDARY_ACTION_LABEL", secondaryActionLabel)
            secondaryActionLabel =
                getString("com.pelnelio.scm_SECONDARY_ACTION_LABEL", secondaryActionLabel)
            outageStatus = getBoolean("com.pelnelio.scm_outage_status", false)
            enrolledButton = getBoolean("com.pelnelio.scm_enrolled_button", false)
            autopayButton = getBoolean("com.pelnelio.scm_autopay_button", false)

            // A missing key yields an empty JSON array and therefore zero items; malformed JSON or
            // a non-object element throws JSONException.
            val itemsJson = getString("com.pelnelio.scm_ITEMS", JSONArray().toString())
            items.apply {
                // Cleared first so a repeated onViewCreated does not add duplicate items.
                clear()
                val parsedItems = ArrayList<ReviewItem>()
                val itemsArray = JSONArray(itemsJson!!)
                if (itemsArray.length() > 0) {
                    for (index in 0 until itemsArray.length()) {
                        parsedItems.add(ReviewItem(itemsArray.getJSONObject(index)))
                    }
                }
                addAll(parsedItems)
            }
        }

        // Oval background tinted with the status color
        val drawableBuilder = DrawableBuilder(5)
        val drawableHelper = drawableBuilder.config as DrawableConfig
        drawableHelper.shape = 1
        drawableHelper.color = statusColor
        drawableBuilder.build()



        // An empty title hides the app bar, yet the toolbar below is still configured with that
        // empty title.
        if (title.isNotEmpty()) {

            appBarBinding!!.appBarLayout.visible()
        }
        else
        {
            appBarBinding!!.appBarLayout.gone()
        }
        val config =
            ToolbarConfig(requireContext()).apply {
                leftItemEnabled = false
                setCenterText(2, this@TransactionStatusSheet.title)
                ToolbarConfig.setToolbarAccessibilityText(this, this@TransactionStatusSheet.title)
                ToolbarConfig.resetTextSize(this)
            }

        // view is non-null here because onViewCreated follows onCreateView; the context cast
        // throws if the fragment's context is not an Activity.
        this@TransactionStatusSheet.view?.let {
            (context as Activity).setupToolbar(config, it)
        }
        // Receives the color and icon after any argument overrides above.
        outageStatus(statusColor, statusIconCode)

    }
    /**
     * Fills the bound views from the fields. Each optional text view is shown only when its string
     * has a value, and the three flags decide which action buttons appear. Listeners are
     * reattached every time this runs.
     */
    @SuppressLint("SetTextI18n")
    private fun StatusSheetBinding.outageStatus(
        statusColor: Int,
        statusIconCode: String
    )
    {
        firstList.setTextColor(statusColor)
        firstList.text = statusIconCode
        titleText.text = statusLabel
        if (outageStatus) {
            outagell.visible()
            btnViewOutageMap.visible()
            btnViewOutageMap.applyLinkStyle()
            // The manage-outage button also needs this permission; without it, the button keeps
            // the visibility the layout gives it.
            if (Utility.hasPermission("Account.NotificationPreferences.Edit")) {
                btnManageOutageOutage.visible()
                btnManageOutageOutage.applyLinkStyle()
            }
        }
        btnRegister.apply {
        if (enrolledButton) {
            visible()
            }
        else
        {
            gone()
            }
        }
        // Empty or missing text hides the view instead of leaving a blank line; the message below
        // follows the same rule.
        if (transactionId.hasValue()) {
            tvTransactionID.apply {
                text = transactionId
                visible()
            }
        } else {

            tvTransactionID.gone()
        }
        if (transactionMessage.hasValue()) {

            tvMessage.apply {
                text = transactionMessage
                visible()
            }
        } else {

            tvMessage.gone()
        }
        // The text is set even when it is empty, and visibility then follows whether it has a
        // value.
        thirdList.text = disclaimer
        if (disclaimer.hasValue())
        {
            thirdList.visible()
        }
        else {

            thirdList.gone()
        }
        secondList.text = confirmationMessage
        if (confirmationMessage.hasValue())
        {
            secondList.visible()
        }
        else
        {
            secondList.gone()
        }

        firstButton.text = actionLabel

            subtitleText.text = secondaryActionLabel
            subtitleText.applyLinkStyle()
            // The listener is attached even when it is null, in which case the view is hidden just
            // below.
            subtitleText.setOnClickListener(secondaryClickListener)
            btnRegister.setOnClickListener(registerClickListener)


        subtitleText.apply {
            // The secondary action shows only when it has both a label and a listener.
            if (secondaryActionLabel.hasValue() && secondaryClickListener != null) {
                visible()
            } else {
                gone()
            }
        }

        listView.apply {
            layoutManager = LinearLayoutManager(this@TransactionStatusSheet.context)
            // Each call adds one more divider decoration to the list.
            addItemDecoration(ThemedDividerDecoration(requireContext()))
        }



        // Set click listeners
        firstButton.setOnClickListener {
            // With a controller, the click is reported as onError(null, 0) and the controller
            // decides what follows; without one, the sheet closes. The next three buttons behave
            // the same way.
            if (sheetController != null) {
                sheetController!!.onError(null, 0)
            } else {
                dismiss()
            }

        }
        btnViewOutageMap.setOnClickListener {
            if (sheetController != null) {
                sheetController!!.onError(null, 0)
            } else {
                dismiss()
            }

        }
        btnManageOutageOutage.setOnClickListener {
            if (sheetController != null) {
                sheetController!!.onError(null, 0)
            } else {
                dismiss()
            }

        }

        // Visibility follows the autopay flag read from the arguments, defaulting to hidden.
        if (autopayButton)
        {
            btnEnrollAutoPay.visible()
        }
        else
        {
            btnEnrollAutoPay.gone()
        }
        btnEnrollAutoPay.setOnClickListener {
            if (sheetController != null) {
                sheetController!!.onError(null, 0)
            } else {
                dismiss()
            }
        }


        // Items are wrapped with the flag false, whereas SimpleTransactionStatusSheet passes true.
        val list= arrayListOf<ReviewModuleData>()
        items.forEach{

            list.add(ReviewModuleData(it, false))

        }

        binding!!.listView.adapter = FieldAdapter(
            list,
            AdapterDelegates().apply {

                add(
                    1,
                    FormAdapterDelegate(3)
                )
            }
        )
    }

}
