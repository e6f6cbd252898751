/*
 * Shows each ModuleData entry of a RecyclerView list as a message card and passes taps on to
 * listeners. onCreateViewHolder inflates the card and pairs it with a MessageStarViewHolder.
 * onBindViewHolder looks up the card's views, wraps them in a CardBinding stored on the holder,
 * and fills label, title, date and body. It then sets colors and selection state and attaches
 * click, long-click, star and action listeners. displayMode is read at each bind, where 1 shows
 * the normal list and any other value shows selection checkboxes, so rows must be bound again
 * after it changes.
 */
package app.messages

import app.adapter.AdapterDelegate
import app.attachment.ui.NotificationStarListener
import app.attachment.ui.MessageRowCheckHandler
import app.base.ToolbarClickListener
import app.binding.CardBinding
import app.registration.ui.ItemClickListener
import app.theme.ColorUtils
import app.ui.TypefaceProvider
import app.util.AppUtils
import app.util.DateUtils
import app.util.FormDataUtils
import app.binding.ThemeUtils
import app.views.ViewFinder
import app.util4.StringResolver
import android.graphics.Color
import android.text.Html
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.card.MaterialCardView
import com.pelnelio.scm.application.widget.CircleView
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMCheckBox
import com.pelnelio.scm.application.widget.SCMTextView
import java.util.Locale
import com.pelnelio.scm.R

class MessageItemAdapterDelegate(
    val itemListener: MessageRowCheckHandler?,
    val starListener: NotificationStarListener
) : AdapterDelegate() {
    /**
     * lazy builds a single MessageStarViewHolder on first use, and every ModuleViewHolder this
     * delegate creates receives that same instance.
     */
    val mViewHolderFactory = lazy { MessageStarViewHolder() }
    /**
     * 1 is the normal mode; any other value is treated as selecting.
     */
    var displayMode: Int = 1

    /** The list's mode under the paging listener's name (2 while selecting). */
    var currentMode: Int
        get() = displayMode
        set(value) { displayMode = value }

    /**
     * Claims a position only when its item is a ModuleData, which onBindViewHolder then casts
     * without a check.
     */
    override fun isForViewType(i: Int, list: java.util.ArrayList<*>): Boolean {
        return list[i] is ModuleData
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup): RecyclerView.ViewHolder {
        val data = mViewHolderFactory.value
        val inflater = LayoutInflater.from(viewGroup.context)
        // attachToRoot is false because RecyclerView adds the view itself; the parent only
        // supplies layout params.
        val view = inflater.inflate(2131558797, viewGroup, false)
        return ModuleViewHolder(view, data)
    }

    override fun onBindViewHolder(
        list: java.util.ArrayList<*>,
        i: Int,
        viewHolder: RecyclerView.ViewHolder,
        list2: List<*>
    ) {
        // The payload list list2 is ignored, so every bind redoes the whole row.
        val moduleViewHolder = viewHolder as ModuleViewHolder
        val module = list[i] as ModuleData
        val mode = displayMode
        val listener = starListener
        val itemView = moduleViewHolder.itemView
        // The position captured here is given to the row listeners, which keep it until the row is
        // bound again.
        val position = moduleViewHolder.bindingAdapterPosition
        val data = moduleViewHolder.module

        // Bind the row views; a missing view fails the same way a generated view binding does
        val missingView = { id: Int ->
            NullPointerException("Missing required view with ID: " + itemView.resources.getResourceName(id))
        }
        // Each lookup throws NullPointerException naming the resource if the inflated layout lacks
        // that ID, so a renamed view fails on the first bind.
        val actionIcon = ViewFinder.findChildViewById(itemView, 2131362053) as IconTextView?
            ?: throw missingView(2131362053)
        val actionButton = ViewFinder.findChildViewById(itemView, 2131362056) as SCMButton?
            ?: throw missingView(2131362056)
        val selectCheckBox = ViewFinder.findChildViewById(itemView, 2131362099) as SCMCheckBox?
            ?: throw missingView(2131362099)
        val indicatorLayout = ViewFinder.findChildViewById(itemView, 2131362486) as FrameLayout?
            ?: throw missingView(2131362486)
        val messageIcon = ViewFinder.findChildViewById(itemView, 2131362563) as IconTextView?
            ?: throw missingView(2131362563)
        val starIcon = ViewFinder.findChildViewById(itemView, 2131362581) as IconTextView?
            ?: throw missingView(2131362581)
        val circleView = ViewFinder.findChildViewById(itemView, 2131362704) as CircleView?
            ?: throw missingView(2131362704)
        // The row root itself must be a MaterialCardView; it fills both card slots of CardBinding.
        val cardView = itemView as MaterialCardView
        val dateText = ViewFinder.findChildViewById(itemView, 2131363810) as SCMTextView?
            ?: throw missingView(2131363810)
        val bodyText = ViewFinder.findChildViewById(itemView, 2131363811) as SCMTextView?
            ?: throw missingView(2131363811)
        val titleText = ViewFinder.findChildViewById(itemView, 2131363814) as SCMTextView?
            ?: throw missingView(2131363814)
        val labelText = ViewFinder.findChildViewById(itemView, 2131363816) as SCMTextView?
            ?: throw missingView(2131363816)

        val binding = CardBinding(
            cardView,
            actionIcon,
            actionButton,
            selectCheckBox,
            indicatorLayout,
            messageIcon,
            starIcon,
            circleView,
            cardView,
            dateText,
            bodyText,
            titleText,
            labelText
        )
        // The binding is stored before the color code below, which reads the views back through
        // data.binding.
        data.binding = binding
        cardView.isCheckable = true
        messageIcon.setTextSize(FormDataUtils.getIntResource(R.integer.toolbar_right_icon_size).toFloat())
        val message = module.message
        // A label of -1 or an empty label shows as blank text.
        if (message.label != "-1" && message.label != "") {
            labelText.text = message.label
        } else {
            labelText.text = ""
        }
        titleText.text = message.title
        // Parses the creation time, which includes milliseconds, and shows it as
        // month/day/two-digit year with 12-hour time. Uppercasing makes the AM/PM marker upper
        // case.
        val action = DateUtils.reformatDate(
            message.createdDate,
            "yyyy-MM-dd'T'HH:mm:ss.SSS",
            "MM/dd/yy hh:mm a",
            true
        ).uppercase(Locale.ROOT)
        dateText.text = action
        val body = message.body
        // Newlines and the four listed casings of <br/> are removed before HTML parsing, so the
        // body reads as one run. Other spellings, such as <br>, still become line breaks.
        bodyText.text = Html.fromHtml(
            body.replace("\n", "")
                .replace("<br/>", "")
                .replace("<Br/>", "")
                .replace("<bR/>", "").replace(
                    "<BR/>", ""
                ), Html.FROM_HTML_MODE_LEGACY
        )
        AppUtils.hide(bodyText)
        actionButton.text = StringResolver.getLabel(2131954714, 2131954715)
        actionButton.setTextColor(Color.parseColor(app.util.UiHelper.getThemeColor()))
        // Normal mode hides the checkbox and shows the indicator frame only for unread messages,
        // while selecting mode shows both. circleView is hidden in every case.
        if (mode == 1) {
            AppUtils.hide(selectCheckBox)
            if (!message.isRead) {
                AppUtils.hide(circleView)
                AppUtils.show(indicatorLayout)
            } else {
                AppUtils.hide(circleView)
                AppUtils.hide(indicatorLayout)
            }
        } else {
            AppUtils.show(selectCheckBox)
            AppUtils.show(indicatorLayout)
            AppUtils.hide(circleView)
        }
        // Unread messages are shown in bold
        if (!message.isRead) {
            // The second argument is the style: 1 is Typeface.BOLD and 0 is NORMAL, matching the
            // typeface fetched.
            labelText.setTypeface(TypefaceProvider.getTypeface(labelText.context, 1), 1)
        } else {
            labelText.setTypeface(TypefaceProvider.getTypeface(labelText.context, 0), 0)
        }
        selectCheckBox.isChecked = message.isSelected
        val primaryBinding = data.binding!!
        // primaryText takes a dark-mode or light-mode base color. Secondary and tertiary text
        // below share one base color and one theme attribute.
        val colorRes = ColorUtils.getColor(
            if (FormDataUtils.isDarkMode()) 2131099798 else 2131101095
        )
        val resolveThemeAttribute =
            ThemeUtils.resolveThemeAttribute(itemView.context, 2130969818)
        primaryBinding.primaryText.setTextColor(
            ColorUtils.colorStateList(colorRes, resolveThemeAttribute)
        )
        val secondaryBinding = data.binding!!
        val colorRes1 = ColorUtils.getColor(2131101096)
        val resolveThemeAttribute2 =
            ThemeUtils.resolveThemeAttribute(itemView.context, 2130969820)
        secondaryBinding.secondaryText.setTextColor(
            ColorUtils.colorStateList(colorRes1, resolveThemeAttribute2)
        )
        val tertiaryBinding = data.binding!!
        val colorRes2 = ColorUtils.getColor(2131101096)
        val resolveThemeAttribute3 =
            ThemeUtils.resolveThemeAttribute(itemView.context, 2130969820)
        tertiaryBinding.tertiaryText.setTextColor(
            ColorUtils.colorStateList(colorRes2, resolveThemeAttribute3)
        )
        val cardBinding = data.binding!!
        // Selected cards take their background from one theme attribute and other cards from
        // another, through two different helpers.
        val attrColor =
            if (message.isSelected) {
                ColorUtils.resolveColorAttr(data.binding!!.rootCard.context, 2130969843)
            } else {
                ThemeUtils.resolveThemeAttribute(data.binding!!.rootCard.context, 2130969800)
            }
        cardBinding.card.setCardBackgroundColor(attrColor)
        // Marking the three texts as selected lets their color state lists switch to any
        // selected-state color.
        val selected = message.isSelected
        data.binding!!.primaryText.isSelected = selected
        data.binding!!.secondaryText.isSelected = selected
        data.binding!!.tertiaryText.isSelected = selected
        // The star icon is drawn from the message. Its click listener receives the module, the
        // holder data, the binding and the code 1.
        MessageStarViewHolder.bindStarIcon(binding, message)
        starIcon.setOnClickListener(
            ToolbarClickListener(
                module,
                data,
                binding,
                listener,
                1
            )
        )
        AppUtils.prepareRow(itemView)
        // The row click gets mode as it was at bind time, so the handler can tell opening from
        // selecting.
        itemView.setOnClickListener(
            MessageActionClickListener(
                mode,
                itemListener,
                module,
                position
            )
        )
        // The long click gets the module, listener and position but no mode.
        itemView.setOnLongClickListener(
            MessageLongClickListener(
                module,
                itemListener,
                position
            )
        )
        // Binding requires a non-null itemListener, because this !! throws NullPointerException
        // otherwise, even though the constructor accepts null.
        actionIcon.setOnClickListener(
            ItemClickListener(
                itemListener!!,
                module,
                position,
                2
            )
        )
    }

    /**
     * Passes recycling on to the module object of the holder.
     */
    override fun onViewRecycled(recyclerView: RecyclerView.ViewHolder) {
        (recyclerView as ModuleViewHolder).module.onViewRecycled()
    }
}
