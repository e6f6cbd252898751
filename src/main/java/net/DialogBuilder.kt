package net

import android.os.Bundle
import app.context.CommonUtils
import review.ReviewItem

/**
 * Builds the arguments of the result sheets (transaction.status.PaymentSuccessFragment and the
 * transaction status sheets): the status line, the sheet's title, the message, the summary rows and
 * the action button's label, under the keys those sheets read.
 */
class DialogBuilder {
    /** The summary rows. */
    var items: ArrayList<ReviewItem> = ArrayList()

    /** The status line, e.g. "Successfully enrolled". */
    var title: String = ""

    var titleColor: Int? = null

    @set:JvmName("assignMessage")
    var message: String = ""

    /** The action button's label; the sheet's own label when null. */
    var buttonText: String? = null

    var positiveText: String?
        get() = buttonText
        set(value) { buttonText = value }

    private var header: String = ""

    /** The sheet's title (its top bar). */
    fun setHeader(text: String) {
        header = text
    }

    fun setHeaderText(text: String) = setHeader(text)

    fun setMessage(text: String) {
        message = text
    }

    fun build(): Bundle = Bundle().apply {
        putString("com.pelnelio.scm_TRANSACTION_STATUS_LABEL", title)
        putString("com.pelnelio.scm.scm_KEY_TITLE", header)
        putString("com.pelnelio.scm_TRANSACTION_MESSAGE", message)
        putString("com.pelnelio.scm_ITEMS", CommonUtils.toJsonArray(items))
        buttonText?.let { putString("com.pelnelio.scm_ACTION_LABEL", it) }
        titleColor?.let { putInt("com.pelnelio.scm_STATUS_COLOR", it) }
        putString("com.pelnelio.scm_TRANSACTION_ID", transactionID)
        putString("com.pelnelio.scm_UTILITY_ID", confirmationNumber)
        putBoolean("com.pelnelio.scm.KEY_PRINT_BUTTON_VISIBLE", isAutoPay)
    }

    // The bill payment's result (billing.payment.BillingFragment2): the payment's status, its
    // transaction id and utility, and whether the receipt can be printed (a one-time payment).
    var status: String = ""

    var description: String
        get() = message
        set(value) { message = value }

    var transactionID: String = ""

    var confirmationNumber: String = ""

    var isAutoPay: Boolean = false

    fun setToolbarTitle(text: String) = setHeader(text)

    // Set by the bill payment's declined-payment sheet (app.banner2.ResultObserver kind 3): its
    // controller, whether it may be dismissed, the account line and the close button.
    var action: app.common.ErrorListener? = null
    var dismissible: Boolean = false
    var showCloseButton: Boolean = false

    var transactionId: String
        get() = transactionID
        set(value) { transactionID = value }

    @set:JvmName("setSubtitleValue")
    var subtitle: String = ""

    fun setSubtitle(text: String) {
        subtitle = text
    }

    // The names the FAQ screens' error sheets use: the status colour and icon, whether the sheet
    // may be dismissed, and the arguments.

    /** The status icon's glyph (a text of the icon font). */
    var iconText: String? = null

    var iconColor: Int?
        get() = titleColor
        set(value) { titleColor = value }

    var buttonColor: Int?
        get() = titleColor
        set(value) { titleColor = value }

    /** The status icon is shown when its glyph is set (showIcon false drops it). */
    var showIcon: Boolean = true

    var cancelable: Boolean
        get() = dismissible
        set(value) { dismissible = value }

    fun toBundle(): Bundle = build().apply {
        if (showIcon) iconText?.let { putString("com.pelnelio.scm_STATUS_ICON_CODE", it) }
    }
}
