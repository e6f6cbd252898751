/*
 * Shows profile fields as tappable rows in a RecyclerView. Every row is cast to FormField and
 * bound through a PaymentArrangement holder, whose views first, second, third and fourth show the
 * edit button, the state, the value and the label. A required row with a value shows that value. A
 * required empty row shows an editable prompt and the first button. An optional row shows its
 * value in the theme's text color. Taps go to ProfileItemClickListener, which forwards to the
 * holder's profileClickListener. The row tap and the button tap differ only in whether the
 * required flag and the value are checked.
 */
package app.account.password

import com.pelnelio.scm.R

import android.graphics.Color
import android.text.method.HideReturnsTransformationMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.attachment.ui.SelectionPayload
import app.util.UiHelper
import android.view.accessibility.AccessibilityEvent
import app.model.FormField
import app.ui.PasswordMaskTransformationMethod
import app.util.AppUtils
import app.util.helpers.ControllerFactory
import app.util4.StringResolver
import java.util.Locale

class ProfileAdapter(context: FragmentActivity,
                     private val arrayList: ArrayList<Any>,
                     private val presenter: SelectionPayload,
                     hiddenFields: ControllerFactory) : RecyclerView.Adapter<BaseProfileViewHolder>() {

    /**
     * onCreateViewHolder maps each code to a holder layout, but getItemViewType here yields only
     * EMAIL_ADDRESS_ITEM.
     */
    companion object {
        const val EMAIL_ADDRESS_ITEM = 1
        const val TITLE_ITEM = 2
        const val SWITCH_ITEM = 3
    }

    /**
     * Built once from the activity and reused for every holder this adapter inflates.
     */
    private val inflater: LayoutInflater = LayoutInflater.from(context)

    /** The rows, each a FormField. */
    val items: ArrayList<Any> get() = arrayList

    /** Announces the row to accessibility services once its value is shown. */
    private fun requestAccessibilityFocus(view: View) {
        view.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
    }

    override fun getItemCount(): Int = arrayList.size

    override fun getItemViewType(position: Int): Int {
        // The cast throws ClassCastException for a row that is not a FormField, so a wrong list
        // item fails here, before binding starts.
        arrayList[position] as FormField
        return EMAIL_ADDRESS_ITEM
    }

    override fun onBindViewHolder(holder: BaseProfileViewHolder, position: Int) {
        when (getItemViewType(position)) {
            EMAIL_ADDRESS_ITEM -> {
                // This smart cast holds because onCreateViewHolder builds a PaymentArrangement
                // both for EMAIL_ADDRESS_ITEM and for any unknown type.
                holder as PaymentArrangement
                val data: Any = arrayList[position]
                val item = data as FormField
                holder.binding.apply {
                    fourth.text = item.label
                    var formattedDetails = item.subTitle
                    // Types 2 and 3 are shown with the phone number mask.
                    if (item.type == 2 || item.type == 3) {
                        // The mask is applied only when AppUtils.isPhoneNumber accepts the
                        // subtitle; otherwise the raw subtitle is kept. The pattern has ten #
                        // slots for the digits.
                        formattedDetails = if (AppUtils.isPhoneNumber(item.subTitle)) UiHelper.applyMaskedText(item.subTitle, "(###) ###-####") else item.subTitle
                    }
                    third.text = formattedDetails
                    // Types 7 and 8 are masked as passwords.
                    third.transformationMethod =
                    if (item.type == 7 || item.type == 8) PasswordMaskTransformationMethod() else HideReturnsTransformationMethod()
                    // Each branch sets the visibility of second and first explicitly, so a
                    // recycled holder never keeps the state of its previous row.
                    if (item.isRequired) {
                        if (AppUtils.isValid(item.subTitle)) {
                            second.visibility = View.VISIBLE
                            third.visibility = View.VISIBLE
                            first.visibility = View.GONE
                            requestAccessibilityFocus(holder.itemView)
                        }
                        else {
                            // The text set above is cleared, third takes the editable style, and
                            // first is shown in place of second. The first button's listener opens
                            // the editor without checking for a value.
                            third.text = ""
                            second.visibility = View.GONE
                            third.applyEditableStyle()
                            first.visibility = View.VISIBLE
                        }
                    }
                    else {
                        val ta = TypedValue()
                        // resolveAttribute follows references because the last argument is true. A
                        // color int is used as is, and any other result type falls back to
                        // Color.WHITE.
                        holder.itemView.context.theme.resolveAttribute(R.attr.fontTextColor, ta, true)
                        third.setTextColor(if (ta.type in TypedValue.TYPE_FIRST_COLOR_INT..TypedValue.TYPE_LAST_COLOR_INT) ta.data else Color.WHITE)
                        second.visibility = View.GONE
                        first.visibility = View.GONE
                    }
                }
                // The argument order picks the constructor. (item, holder) checks isRequired and
                // the value before opening the editor, while (holder, item) on the first button
                // always opens it.
                holder.itemView.setOnClickListener(ProfileItemClickListener(item, holder))
                holder.binding.first.setOnClickListener(ProfileItemClickListener(holder, item))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseProfileViewHolder {
        return when (viewType) {
            EMAIL_ADDRESS_ITEM -> {
                // attachToRoot is false because RecyclerView attaches the row itself.
                val view = inflater.inflate(R.layout.emotel_account, parent, false)
                    PaymentArrangement(view, presenter)
            }

            TITLE_ITEM -> SimpleViewHolder(EmotelContactBinding.inflate(inflater, parent, false).root)

            SWITCH_ITEM -> {
                SimpleViewHolder(EmotelIosWifiBinding.inflate(inflater, parent, false).apply {
                    switchButton.apply {
                        // The labels are uppercased with Locale.ROOT, so the result does not
                        // depend on the device language's casing rules.
                        textOn = StringResolver.resolve(2131952369, 2131952370).uppercase(Locale.ROOT)
                        textOff = StringResolver.resolve(2131952331, 2131952332).uppercase(Locale.ROOT)
                    }
                }.root)
            }

            else -> {
                val view = inflater.inflate(R.layout.emotel_account, parent, false)
                    PaymentArrangement(view, presenter)
            }
        }
    }
}
