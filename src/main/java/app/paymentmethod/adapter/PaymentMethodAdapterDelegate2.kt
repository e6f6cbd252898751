/*
 * Binds one saved payment method into a recycled list row and dispatches taps on it. The list
 * adapter asks isForItem which positions this delegate owns, calls createViewHolder to inflate the
 * row from a lazily created PaymentMethodModule, then calls bindViewHolder to fill the row's views
 * according to the method's type. unbindViewHolder hands the holder back to the same module. The
 * selectionMode flag, fixed at construction, chooses between a picker row, which highlights the
 * method matching selectedMethod and reports taps through onItemClick, and a management row, which
 * reports taps on its action label through callbacks.
 */
package app.paymentmethod.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.Barrier
import androidx.recyclerview.widget.RecyclerView
import app.adapter.AdapterDelegate
import app.callbacks2.CallbackAdapter
import app.compat.ColorResolver
import app.context.CommonUtils
import app.delegate.TaggedDelegate
import app.guestuser.adapter.DispatchClickListener
import app.payment.PaymentMethod
import app.util4.StringResolver
import app.usage.overview.ActionClickListener
import app.util.FormDataUtils
import app.util.UiHelper
import app.util.DateUtils
import app.paymentmethod.adapter.makeInvisible
import app.paymentmethod.adapter.makeVisible
import com.google.android.material.card.MaterialCardView
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView

class PaymentMethodAdapterDelegate2 @JvmOverloads constructor(
    private val callbacks: TaggedDelegate? = null,
    private val selectionMode: Boolean = false,
    private val onItemClick: CallbackAdapter? = null,
) : AdapterDelegate() {

    /**
     * Created on the first createViewHolder call, and that one instance supplies the layout id and
     * is stored in every holder, so unbindViewHolder reaches the same module.
     */
    private val moduleLazy = lazy { PaymentMethodModule() }
    /**
     * A plain property with no setter logic: assigning it changes no row by itself, and the
     * highlight only moves once rows are bound again. Matching is by paymentTokenGuid, not by
     * object identity.
     */
    var selectedMethod: PaymentMethod? = null

    /**
     * bindViewHolder casts the item to ModuleDataItem without checking, which relies on this test
     * having claimed the position.
     */
    override fun isForItem(position: Int, items: ArrayList<*>): Boolean = items[position] is ModuleDataItem

    override fun bindViewHolder(
        items: ArrayList<*>,
        position: Int,
        holder: RecyclerView.ViewHolder,
        payloads: List<*>
    ) {
        // The cast holds only for holders built by createViewHolder here, and a foreign holder
        // throws ClassCastException.
        val secondaryModuleViewHolder = holder as SecondaryModuleViewHolder
        val item = items[position] as ModuleDataItem
        val mainView = secondaryModuleViewHolder.itemView
        // Every lookup runs findViewById again on each bind, and a missing id throws with the
        // resource name from requireView.
        val barrierType: Barrier = mainView.requireView(R.id.barrierType)
        val tvExpiry: IconTextView = mainView.requireView(R.id.tvExpiry)
        val tvActionDesc: IconTextView = mainView.requireView(R.id.tvActionDesc)
        val ivCardLogo: AppCompatImageView = mainView.requireView(R.id.ivCardLogo)
        val selectMethodCardView: MaterialCardView = mainView as MaterialCardView
        val tvAutoPay: SCMTextView = mainView.requireView(R.id.tvAutoPay)
        val tvAccountNum: SCMTextView = mainView.requireView(R.id.tvAccountNum)
        val tvDefault: SCMTextView = mainView.requireView(R.id.tvDefault)
        val tvCardNum: SCMTextView = mainView.requireView(R.id.tvCardNum)
        val tvDescription: SCMTextView = mainView.requireView(R.id.tvDescription)
        val method = item.data

        if (selectionMode) {
            // This is assigned on every bind, so a recycled row that was selected for another
            // method is cleared when it shows a non-matching one.
            mainView.isSelected = method.paymentTokenGuid == selectedMethod?.paymentTokenGuid
            mainView.background = UiHelper.createButtonBackground(mainView.context)
            tvActionDesc.visibility = View.INVISIBLE
            // Picker taps go through listener code 8 with onItemClick before the method, which is
            // the reverse argument order of the management listener below.
            mainView.setOnClickListener(DispatchClickListener(8, onItemClick, method))
        } else {
            // Either permission on its own is enough to show the action label.
            if (FormDataUtils.hasPermission("Account.PaymentMethod.Delete") || FormDataUtils.hasPermission("Account.PaymentMethod.SetDefault"))
                tvActionDesc.makeVisible()
            else
                tvActionDesc.visibility = View.INVISIBLE
        }

        // The default badge is re-evaluated on every bind, so a recycled row never keeps a badge
        // from a previous default method.
        if (method.isDefault) {
            tvDefault.makeVisible()
            val drawableBuilder = p1.b_2(5)
            drawableBuilder.b.a = 0
            // The dp_8 dimension is read from the application context's resources, and toInt
            // truncates any fractional pixel count.
            drawableBuilder.d(CommonUtils.getAppContext().resources.getDimension(R.dimen.dp_8).toInt())
            drawableBuilder.b.Q = ColorResolver.getColor(
                CommonUtils.getAppContext(),
                R.color.colorChristmas
            )
            tvDefault.background = drawableBuilder.b()
        } else {
            tvDefault.makeInvisible()
        }

        // Each branch sets the views it uses because holders are recycled. A type matching no
        // branch changes none of these views, so they keep whatever an earlier bind left there.
        when (method.type) {
            "PAYPAL" -> {
                tvDescription.text = method.walletAccount
                tvAccountNum.makeInvisible()
                tvExpiry.makeInvisible()
                tvAutoPay.makeInvisible()
                tvCardNum.makeVisible()
                tvCardNum.text = StringResolver.getLabel(
                    R.string.payment_method_autopay_paypal,
                    R.string.payment_method_autopay_paypal_accs
                )
                ivCardLogo.setImageResource(R.drawable.ic_paypal)
                // The BANK and APPLE_PAY branches tint this same image view, so wallet logos clear
                // the tint to show their own colours.
                ivCardLogo.clearColorFilter()
            }

            "GOOGLE_PAY" -> {
                // The wallet branches differ in their description: PAYPAL and VENMO show
                // walletAccount, while GOOGLE_PAY and APPLE_PAY show the sub-type label.
                tvDescription.text = method.getSubTypeLabel()
                tvAccountNum.text = method.getMaskedAccount()
                tvAccountNum.makeVisible()
                tvExpiry.makeInvisible()
                tvAutoPay.makeInvisible()
                tvCardNum.makeVisible()
                tvCardNum.text =
                    StringResolver.getLabel(R.string.payment_method_autopay_google, R.string.payment_method_autopay_google_accs)
                ivCardLogo.setImageResource(R.drawable.ic_gpay)
                ivCardLogo.clearColorFilter()
            }

            "BANK" -> {
                tvDescription.text = method.bankName
                tvAutoPay.makeInvisible()
                tvExpiry.makeInvisible()
                tvAccountNum.makeVisible()
                tvAccountNum.text = method.getMaskedAccount()
                tvCardNum.text =
                    StringResolver.getLabel(R.string.payment_method_autopay_bank, R.string.payment_method_autopay_bank_accs)
                ivCardLogo.makeVisible()
                ivCardLogo.setImageResource(R.drawable.ic_bank)
                // The tint uses the theme's colorTextPrimary. SRC_ATOP keeps the icon's alpha
                // shape and replaces its colour. If the attribute does not resolve to a colour, -1
                // is used, which as ARGB is 0xFFFFFFFF, opaque white.
                ivCardLogo.setColorFilter(
                    ivCardLogo.getContext().resolveColorAttr(R.attr.colorTextPrimary),
                    PorterDuff.Mode.SRC_ATOP
                )
            }

            "CARD" -> {
                tvAutoPay.makeVisible()
                tvAccountNum.makeVisible()
                // For a card, paymentTypeBranch yields PaymentMethod.getCardBrand(method.subType),
                // so the description names the card brand rather than a wallet or bank.
                tvDescription.text = paymentTypeBranch(method)
                tvAccountNum.text = method.getMaskedAccount()
                // The expiry label is followed by one space and the expiryDate, which is read as
                // year then month ("yyyyMM") and rewritten as two-digit month, slash, two-digit
                // year.
                tvAutoPay.text = StringResolver.getLabel(
                    R.string.payment_recurring_expiry_mm_yy,
                    R.string.payment_recurring_expiry_mm_yy_resource
                ) + " " + DateUtils.reformatDate(method.expiryDate, "yyyyMM", "MM/yy", false)
                tvCardNum.text = StringResolver.getLabel(R.string.payment_method_autopay_card, R.string.payment_method_autopay_card_accs)
                ivCardLogo.makeVisible()
                // Only the five listed sub-type codes get a brand logo, and any other code falls
                // through to the generic bg_credit_card drawable.
                when (method.subType) {
                    "1" -> ivCardLogo.setImageResource(R.drawable.ic_visa_card)
                    "2" -> ivCardLogo.setImageResource(R.drawable.ic_mastercard_card)
                    "3" -> ivCardLogo.setImageResource(R.drawable.ic_american_card)
                    "4" -> ivCardLogo.setImageResource(R.drawable.ic_discover_card)
                    "7" -> ivCardLogo.setImageResource(R.drawable.ic_braintee_card)
                    else -> ivCardLogo.setImageResource(R.drawable.bg_credit_card)
                }
                ivCardLogo.clearColorFilter()
                // isExpired() decides whether the warning shows at all. isCardExpired then
                // separates an already expired card, shown in colorFailedRed, from one that is
                // only expiring soon, shown in colorExpiring.
                if (method.isExpired()) {
                    tvExpiry.makeVisible()
                    var desc = ""
                    if (method.isCardExpired) {
                        desc = StringResolver.getLabel(
                            R.string.usage_billing_payment_method_box_expired,
                            R.string.usage_billing_payment_method_box_expired_resource
                        )
                        tvExpiry.setTextColor(
                            ColorResolver.getColor(
                                CommonUtils.getAppContext(),
                                R.color.colorFailedRed
                            )
                        )
                    } else {
                        desc = StringResolver.getLabel(
                            R.string.usage_billing_payment_method_box_expiring_soon,
                            R.string.usage_billing_payment_method_box_expiring_soon_resource
                        )
                        tvExpiry.setTextColor(
                            ColorResolver.getColor(
                                CommonUtils.getAppContext(),
                                R.color.colorExpiring
                            )
                        )
                    }
                    // The chosen message is wrapped in a Ref.ObjectRef holder and passed with code
                    // 11, so the listener receives the text that was picked for this bind.
                    tvExpiry.setOnClickListener(ActionClickListener(kotlin.jvm.internal.Ref.ObjectRef<String>().also { it.element = desc }, 11))
                } else {
                    // For a card that is not expired the warning is hidden, but any click listener
                    // set on it by an earlier bind is not removed here.
                    tvExpiry.makeInvisible()
                }
            }

            "VENMO" -> {
                tvDescription.text = method.walletAccount
                tvAccountNum.makeInvisible()
                tvExpiry.makeInvisible()
                tvAutoPay.makeInvisible()
                tvCardNum.makeVisible()
                tvCardNum.text =
                    StringResolver.getLabel(R.string.payment_recurring_auto_pay_venmo, R.string.payment_recurring_auto_pay_venmo_resource)
                ivCardLogo.setImageResource(R.drawable.ic_venmo)
                ivCardLogo.clearColorFilter()
            }

            "APPLE_PAY" -> {
                tvDescription.text = method.getSubTypeLabel()
                tvAccountNum.text = method.getMaskedAccount()
                tvAccountNum.makeVisible()
                tvExpiry.makeInvisible()
                tvAutoPay.makeInvisible()
                tvCardNum.makeVisible()
                tvCardNum.text = StringResolver.getLabel(
                    R.string.payment_recurring_auto_pay_apple,
                    R.string.payment_recurring_auto_pay_apple_resource
                )
                ivCardLogo.setImageResource(R.drawable.ic_applepay)
                ivCardLogo.setColorFilter(
                    ivCardLogo.getContext().resolveColorAttr(R.attr.colorTextPrimary),
                    PorterDuff.Mode.SRC_ATOP
                )
            }

            else -> {}
        }

        // Management rows dispatch code 9 with the method first and callbacks second. This runs
        // whether or not the permission check above made the label visible.
        if (!selectionMode) {
            tvActionDesc.setOnClickListener(DispatchClickListener(9, method, callbacks))
        }
    }

    /**
     * attachToRoot is false so that RecyclerView, not the inflater, adds the row to the parent,
     * while the parent still supplies layout params.
     */
    override fun createViewHolder(parent: ViewGroup): RecyclerView.ViewHolder =
        SecondaryModuleViewHolder(
            LayoutInflater.from(parent.context).inflate(moduleLazy.value.moduleLayout(), parent, false),
            moduleLazy.value
        )

    override fun unbindViewHolder(holder: RecyclerView.ViewHolder) {
        val viewHolder = holder as SecondaryModuleViewHolder
        // The module stored in the holder is the shared lazy instance, so teardown goes through
        // the same object that supplied the layout.
        viewHolder.module.unbind(viewHolder)
    }

    /**
     * This returns the text a type would use as its label, and an unknown type gives an empty
     * string rather than null. For GOOGLE_PAY and APPLE_PAY it returns walletAccount, unlike
     * bindViewHolder, which shows their sub-type label.
     */
    private fun paymentTypeBranch(method: PaymentMethod): String? = when (method.type) {
        "PAYPAL" -> method.walletAccount
        "GOOGLE_PAY" -> method.walletAccount
        "BANK" -> method.bankName
        "CARD" -> PaymentMethod.getCardBrand(method.subType)
        "VENMO" -> method.walletAccount
        "APPLE_PAY" -> method.walletAccount
        else -> ""
    }
}

// Looks up a required child view, failing the same way generated view bindings do.
private fun <T : View> View.requireView(id: Int): T =
    findViewById<T>(id) ?: throw NullPointerException("Missing required view with ID: " + resources.getResourceName(id))

// Resolves a theme color attribute, falling back to -1 when it is not a color.
private fun Context.resolveColorAttr(attr: Int): Int {
    val value = TypedValue()
    // With resolveRefs set to true, references are followed to the final value. An attribute
    // missing from the theme leaves a type outside the colour range, which leads to the -1
    // fallback.
    theme.resolveAttribute(attr, value, true)
    val type = value.type
    // The colour-int range covers the ARGB8, RGB8, ARGB4 and RGB4 types, and for all of them data
    // holds the packed ARGB value.
    return if (type >= TypedValue.TYPE_FIRST_COLOR_INT && type <= TypedValue.TYPE_LAST_COLOR_INT) value.data else -1
}
