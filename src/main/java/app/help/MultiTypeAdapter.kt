/*
 * Runs one RecyclerView adapter in one of five modes, fixed by the constructor that builds it:
 * banner pages, account cards, message-thread entries, two-factor device rows, or contact-us
 * module tiles. The viewType field picks the branch in onCreateViewHolder and onBindViewHolder for
 * every row, so all rows of one adapter share one holder type and one item type. The untyped host
 * and secondary fields hold a different object in each mode, such as a pager, an inflater or a
 * listener, and are cast back in the branch that needs them. In message-thread mode, the bind,
 * attach and detach callbacks work together to set up or clear each row's nested attachment list.
 */
package app.help

import com.pelnelio.scm.R

import app.account.password.DeviceHolder
import app.account.password.DispatchClickListener
import app.account.password.TfaDeviceListFragment
import app.attachment.ui.AttachmentActionHandler
import app.attachment.ui.MessageThreadActionListener
import app.banner.BannerData
import app.bannerlistener.BannerActionListener
import app.base.ViewClickHandler
import app.binding.AddressDaoHolder
import app.callback2.CallbackHandler
import app.account.model.AccountDetails
import app.image.GlideImageLoader
import message.model.MessageItem
import app.model.DeviceItem
import messaging.ModuleItem
import app.registration.ui.ItemClickListener
import resources.ResourceUtils
import app.stopservice.ItemHolder
import app.compat.ColorResolver
import app.util.AppUtils
import app.util.DateUtils
import app.util.ExternalLinkClient
import app.util.FormDataUtils
import app.util.ModuleRegistry
import app.util.SupportLinks
import app.context.CommonUtils
import app.viewbinding.ViewBindingUtils
import contactus.ItemViewHolder
import app.attachment.adapter.MessageAttachmentAdapter
import message.thread.AttachmentOrMessageClickListener
import message.thread.MessageHolder
import message.thread.ThreadMessageClickListener
import ui.AutoPayBinding
import app.util4.StringResolver

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.Html
import android.util.Base64
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.AppCompatCheckBox
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.bumptech.glide.Glide
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMRadioButton
import com.pelnelio.scm.application.widget.SCMSwitchButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scmimageloadinglib.view.SCMImageView

import java.util.Locale

/**
 * Everything rests on the constructor-chosen viewType: it must match the element type stored in
 * items and the objects stored in host and secondary, or the casts in create and bind throw
 * ClassCastException.
 */
class MultiTypeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Holds the ViewPager2 in mode 0, the LayoutInflater in mode 1, the
     * MessageThreadActionListener in mode 2 and the TfaDeviceListFragment in mode 3, and stays
     * null in mode 4.
     */
    @JvmField
    var host: Any? = null
    /**
     * Row data for every mode; each element is cast at bind time to the mode's model type. Only
     * the mode-4 constructor accepts a null list, and only mode 4 counts a null list as zero rows.
     */
    @JvmField
    val items: ArrayList<Any?>?
    @JvmField
    val viewType: Int
    /**
     * Holds the BannerActionListener in mode 0, the CallbackHandler in mode 1, the
     * AttachmentActionHandler in mode 2, the FragmentActivity in mode 3 and the LayoutInflater in
     * mode 4.
     */
    @JvmField
    val secondary: Any?

    constructor(
        messages: ArrayList<Any?>,
        secondary: AttachmentActionHandler?,
        messageThreadActionListener: MessageThreadActionListener
    ) {
        // Message-thread mode: host receives star, expand and thread actions from each row, and
        // secondary is handed to every nested MessageAttachmentAdapter.
        viewType = 2
        this.items = messages
        this.secondary = secondary
        this.host = messageThreadActionListener
    }

    constructor(TFADeviceList: ArrayList<Any?>, secondary: FragmentActivity?, host: TfaDeviceListFragment?) {
        // Two-factor device mode; rows bind DeviceItem elements and inflate through the parent's
        // context rather than a stored inflater.
        viewType = 3
        this.items = TFADeviceList
        this.secondary = secondary
        this.host = host
    }

    constructor(context: Context?, items: ArrayList<Any?>?, itemCount: Int) {
        // Module-tile mode keeps its inflater in secondary, not host, and host stays null.
        viewType = 4
        this.items = items
        secondary = LayoutInflater.from(context)
        // When itemCount is positive, items must be non-null here or the `!!` throws; with
        // itemCount zero or negative, a null list passes and later yields zero rows.
        if (itemCount > 0 && items!!.size > 0) {
            itemCount / if (items.size < 2) items.size else 2
        }
    }

    constructor(context: Context?, items: ArrayList<Any?>, secondary: CallbackHandler?) {
        // Account-card mode stores the inflater in host; onCreateViewHolder casts host back to
        // LayoutInflater for this mode only.
        viewType = 1
        this.items = items
        this.secondary = secondary
        this.host = LayoutInflater.from(context)
    }

    constructor(
        context: Context?,
        list: ArrayList<Any?>,
        secondary: BannerActionListener?,
        host: ViewPager2?
    ) {
        // Banner mode; the context argument is not kept, and the pager in host is later passed to
        // the link handler built for each banner message.
        viewType = 0
        this.items = list
        this.secondary = secondary
        this.host = host
    }

    /**
     * Modes 0 to 3 apply `!!` to items, so a null list throws NullPointerException there, while
     * any other mode reports 0 rows for a null list.
     */
    public override fun getItemCount(): Int = when (viewType) {
        0 -> items!!.size
        1 -> items!!.size
        2 -> items!!.size
        3 -> items!!.size
        else -> items?.size ?: 0
    }

    /**
     * Ignores itemViewType and branches on the adapter's own mode, so a single adapter never mixes
     * holder types.
     */
    public override fun onCreateViewHolder(parent: ViewGroup, itemViewType: Int): RecyclerView.ViewHolder {
        if (viewType == 3) {
            // Inflates against the parent with attachToRoot false, so the row gets the parent's
            // layout params without being added twice.
            val view = LayoutInflater.from(parent.context).inflate(R.layout.device_items, parent, false)
            return DeviceHolder(this, view)
        }

        if (viewType == 0) {
            return PhotoCardViewHolder(parent)
        }

        if (viewType == 1) {
            val view = (host as LayoutInflater).inflate(R.layout.pg_acct_card, parent, false)

            // Tracks the id whose view was not found, for the error message
            var missingId = R.id.iv_delete
            // Each required id is checked in turn, and missingId is moved to the next id before
            // that id is looked up. For example, if iv_delete is found but iv_dot is absent, the
            // exception names iv_dot.
            if (ViewBindingUtils.findOptionalView<AppCompatCheckBox>(view, R.id.iv_delete) != null) {
                // The inflated root must itself be a ConstraintLayout; a different root type
                // throws ClassCastException before the remaining ids are checked.
                val layout = view as ConstraintLayout
                missingId = R.id.iv_dot
                if (ViewBindingUtils.findOptionalView<SCMRadioButton>(view, R.id.iv_dot) != null) {
                    missingId = R.id.ll_detail_container
                    val ll_detail_container = ViewBindingUtils.findOptionalView<RelativeLayout>(view, R.id.ll_detail_container)
                    if (ll_detail_container != null) {
                        missingId = R.id.tv_account_number
                        val tv_account_number = ViewBindingUtils.findOptionalView<SCMTextView>(view, R.id.tv_account_number)
                        if (tv_account_number != null) {
                            missingId = R.id.tv_serial_number
                            val tv_serial_number = ViewBindingUtils.findOptionalView<SCMTextView>(view, R.id.tv_serial_number)
                            if (tv_serial_number != null) {
                                // The checkbox and radio button are only checked for presence; the
                                // binding keeps the root and the three views found after them.
                                val binding = AddressDaoHolder(
                                    layout,
                                    ll_detail_container,
                                    tv_account_number,
                                    tv_serial_number
                                )
                                return ItemHolder(this, binding)
                            }
                        }
                    }
                }
            }

            // getResourceName gives the full package-qualified id name, so the message points at
            // the exact view that is absent from pg_acct_card.
            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
        }

        if (viewType == 2) {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.thread_item, parent, false)

            // Tracks the id whose view was not found, for the error message
            var missingId = R.id.starred_review_account_barrier
            // Same ordered-check pattern over fourteen ids: six are only checked for presence, and
            // the root plus eight views go into the binding.
            if (ViewBindingUtils.findOptionalView<Barrier>(view, R.id.starred_review_account_barrier) != null) {
                missingId = R.id.starred_review_account_guideline
                if (ViewBindingUtils.findOptionalView<ConstraintLayout>(view, R.id.starred_review_account_guideline) != null) {
                    missingId = R.id.tvStarred
                    val tvStarred = ViewBindingUtils.findOptionalView<IconTextView>(view, R.id.tvStarred)
                    if (tvStarred != null) {
                        missingId = R.id.tvMoreOptions
                        val tvMoreOptions = ViewBindingUtils.findOptionalView<IconTextView>(view, R.id.tvMoreOptions)
                        if (tvMoreOptions != null) {
                            missingId = R.id.tvReply
                            val tvReply = ViewBindingUtils.findOptionalView<IconTextView>(view, R.id.tvReply)
                            if (tvReply != null) {
                                // The root is cast to LinearLayout only after the first five ids
                                // are found, so a missing early view is reported before a wrong
                                // root type would be.
                                val layout = view as LinearLayout
                                missingId = R.id.view_details
                                if (ViewBindingUtils.findOptionalView<LinearLayout>(view, R.id.view_details) != null) {
                                    missingId = R.id.thread_attachment_list
                                    val thread_attachment_list = ViewBindingUtils.findOptionalView<RecyclerView>(view, R.id.thread_attachment_list)
                                    if (thread_attachment_list != null) {
                                        missingId = R.id.thread_content_container
                                        if (ViewBindingUtils.findOptionalView<RelativeLayout>(view, R.id.thread_content_container) != null) {
                                            missingId = R.id.tv_message_body_access
                                            if (ViewBindingUtils.findOptionalView<SCMTextView>(view, R.id.tv_message_body_access) != null) {
                                                missingId = R.id.tv_replied_forwarded_account
                                                val tv_replied_forwarded_account = ViewBindingUtils.findOptionalView<SCMTextView>(view, R.id.tv_replied_forwarded_account)
                                                if (tv_replied_forwarded_account != null) {
                                                    missingId = R.id.tv_replied_time
                                                    if (ViewBindingUtils.findOptionalView<SCMTextView>(view, R.id.tv_replied_time) != null) {
                                                        missingId = R.id.tv_sender
                                                        val tv_sender = ViewBindingUtils.findOptionalView<SCMTextView>(view, R.id.tv_sender)
                                                        if (tv_sender != null) {
                                                            missingId = R.id.tv_to
                                                            val tv_to = ViewBindingUtils.findOptionalView<SCMTextView>(view, R.id.tv_to)
                                                            if (tv_to != null) {
                                                                missingId = R.id.wv_body_thread
                                                                val wv_body_thread = ViewBindingUtils.findOptionalView<WebView>(view, R.id.wv_body_thread)
                                                                if (wv_body_thread != null) {
                                                                    val binding = AutoPayBinding(
                                                                        layout,
                                                                        tvStarred,
                                                                        tvMoreOptions,
                                                                        tvReply,
                                                                        thread_attachment_list,
                                                                        tv_replied_forwarded_account,
                                                                        tv_sender,
                                                                        tv_to,
                                                                        wv_body_thread
                                                                    )
                                                                    // Unlike ItemHolder and DeviceHolder, MessageHolder
                                                                    // gets no adapter reference; its row actions reach
                                                                    // the thread listener through the closures created
                                                                    // in onBindViewHolder.
                                                                    return MessageHolder(binding)
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
        }

        // Reached by any mode other than 0 to 3, which in practice is the mode-4 constructor that
        // put a LayoutInflater in secondary.
        val layoutInflater = secondary as LayoutInflater
        val view = layoutInflater.inflate(R.layout.contact_us_module_item, null)
        return ItemViewHolder(this, view)
    }

    /**
     * Indexes items directly by position and casts the element to the mode's model, so the list
     * must not change without the matching notify call.
     */
    public override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewType == 3) {
            val holder = viewHolder as DeviceHolder
            val deviceV = items!![position] as DeviceItem
            val holderBinding = holder.binding
            (holderBinding.enableSwitch as SCMSwitchButton).isChecked = deviceV.enabled
            // Both device listeners take the device, but the switch listener gets the holder's
            // adapter with code 1 and the icon listener gets the holder itself with code 2.
            // Setting isChecked first does not fire these click listeners.
            holderBinding.enableSwitch.setOnClickListener(
                DispatchClickListener(
                    1,
                    holder.adapter, deviceV
                )
            )
            (holderBinding.actionIcon as IconTextView).setOnClickListener(
                DispatchClickListener(
                    2,
                    holder, deviceV
                )
            )
            // Built as "<label> : <device label>", for example "Device type : Android".
            val label = StringResolver.getLabel(
                R.string.ml_device_identifier_type,
                R.string.ml_device_type_email
            ) + " : " + deviceV.label
            (holderBinding.identifierText as SCMTextView).text = label
            (holderBinding.valueText as SCMTextView).text = deviceV.value
            (holderBinding.titleText as SCMTextView).text = deviceV.title
            (holderBinding.descriptionText as SCMTextView).text = deviceV.description
            (holderBinding.createdDateText as SCMTextView).text = DateUtils.reformatDate(
                deviceV.createdDate,
                "yyyy-MM-dd'T'hh:mm:ss.SSS",
                "MMMM dd, yyyy",
                false
            )
            (holderBinding.expiryDateText as SCMTextView).text = DateUtils.reformatDate(
                deviceV.expiryDate,
                "yyyy-MM-dd'T'hh:mm:ss.SSS",
                "MMMM dd, yyyy",
                false
            )
            // This return is required, because the chain below ends in a plain else. Without it,
            // device rows would fall into the module branch and fail casting to ItemViewHolder.
            return
        }

        if (viewType == 0) {
            val photoCardViewHolder = viewHolder as PhotoCardViewHolder
            val bannerV = items!![position] as BannerData
            (photoCardViewHolder.binding.tvTitle as SCMTextView).text = Html.fromHtml(bannerV.bannerTitle, 0)
            // The message is parsed from HTML, and then its plain text is read back from the view
            // and sanitized, so setLinkText works on a String without the parsed spans.
            val spanned = Html.fromHtml(bannerV.bannerMessage, 0)
            val messageView = photoCardViewHolder.binding.tvMessage as SCMTextView
            messageView.text = spanned
            val linkText = AppUtils.sanitizeText(messageView.text.toString())
            // The link handler is built with the pager and this row's position, so each banner's
            // links are tied to its own page.
            AppUtils.setLinkText(
                messageView,
                linkText,
                BaseDialogFragment(host as ViewPager2?, position),
                8
            )
            // bmpPhoto stays null when bannerData is not valid Base64, because the exception is
            // swallowed. It also stays null when the bytes are not an image, because
            // decodeByteArray returns null.
            var bmpPhoto: Bitmap? = null
            try {
                val decode = Base64.decode(bannerV.bannerData, 2)
                bmpPhoto = BitmapFactory.decodeByteArray(decode, 0, decode.size)
            } catch (_: Exception) {
            }
            val imageview = photoCardViewHolder.binding.ivBanner as SCMImageView
            // loaded is Unit only when a bitmap was decoded and handed to Glide; null sends the
            // row to the fallback load below.
            val loaded: Unit? = if (bmpPhoto != null) {
                val request = Glide.with(imageview.context).load(bmpPhoto)
                // The same drawable id serves as both the placeholder and the error image, and it
                // is the one the fallback loads when no bitmap exists.
                GlideImageLoader.load(request, 2131231347, 2131231347, imageview, null, 1)
                Unit
            } else {
                null
            }
            if (loaded == null) {
                // No decodable banner image: show the fallback drawable
                val request = Glide.with(imageview.context).load(2131231347)
                GlideImageLoader.load(request, -1, -1, imageview, null, 1)
            }
            // The banner image is clickable only for a valid link. Otherwise the listener is
            // cleared, so a recycled holder does not keep the previous banner's handler.
            if (AppUtils.isValidLink(bannerV.bannerLink)) {
                imageview.setOnClickListener(
                    ViewClickHandler(
                        6,
                        secondary as BannerActionListener?,
                        bannerV
                    )
                )
            } else {
                imageview.setOnClickListener(null)
            }
        } else if (viewType == 1) {
            // Every bind hides the detail container and subtitle (visibility 8 is GONE) and shows
            // only the display name; the whole card reports clicks with code 21 through the
            // holder's adapter.
            val holder1 = viewHolder as ItemHolder
            val cardObj = items!![position] as AccountDetails
            val binding0 = holder1.binding
            (binding0.titleView as SCMTextView).text = cardObj.displayName
            (binding0.detailContainer as RelativeLayout).visibility = 8
            (binding0.subtitleView as SCMTextView).visibility = 8
            holder1.itemView.setOnClickListener(
                ViewClickHandler(
                    21,
                    holder1.adapter,
                    cardObj
                )
            )
        } else if (viewType == 2) {
            val holder2 = viewHolder as MessageHolder
            val message = items!![position] as MessageItem
            val count = items.size
            val dispatchListener = host as MessageThreadActionListener
            // A message with attachments gets a new vertical nested adapter on every bind. A
            // message without any has its adapter cleared, so a recycled row never shows another
            // message's attachments.
            if (message.attachments.isNotEmpty()) {
                holder2.binding.attachmentList.setHasFixedSize(true)
                val layoutManager = LinearLayoutManager(viewHolder.itemView.context, RecyclerView.VERTICAL, false)
                val attachmentList = holder2.binding.attachmentList
                attachmentList.layoutManager = layoutManager
                attachmentList.adapter = MessageAttachmentAdapter(
                    message.attachments,
                    secondary as AttachmentActionHandler?,
                    false,
                    message.messageId
                )
            } else {
                holder2.binding.attachmentList.adapter = null
            }
            holder2.binding.senderText.text = message.senderName
            // Reads a 24-hour source pattern and writes a 12-hour pattern with a marker.
            // uppercase(Locale.ROOT) then turns the month name and marker to capitals, for example
            // "pm" to "PM", whatever the device locale.
            holder2.binding.dateText.text = DateUtils.reformatDate(
                message.sentDate,
                "yyyy-MM-dd'T'HH:mm:ss.SSS",
                "MMMM dd, yyyy hh:mm a",
                true
            ).uppercase(Locale.ROOT)
            val viewFlag = message.recipientType
            // Only recipientType 2 shows the sanitized support contact's name; every other value,
            // including 0 or 1, shows "to me".
            holder2.binding.recipientText.text = if (viewFlag == 2) {
                "to " + AppUtils.sanitizeText(
                    FormDataUtils.getSupportContact(SupportLinks.helper).getDisplayName()
                )
            } else {
                "to me"
            }
            val starButton = holder2.binding.starButton
            // Unstarred messages show the unstarred label in grey6, and starred ones show the
            // starred label in the warning color.
            if (!message.starred) {
                starButton.text = FormDataUtils.getStringResource(R.string.ml_message_unstarred)
                starButton.setTextColor(ColorResolver.getColor(CommonUtils.appContext, R.color.grey6))
            } else {
                starButton.text = FormDataUtils.getStringResource(R.string.ml_message_starred)
                starButton.setTextColor(ColorResolver.getColor(CommonUtils.appContext, R.color.warning))
            }
            // Visibility 0 is VISIBLE and 8 is GONE. An expanded message shows the expanded action
            // button and hides the star, while a collapsed one does the reverse, so exactly one of
            // the two is visible.
            val expandedActionVisibility = if (message.expanded) {
                0
            } else {
                8
            }
            val expandedActionButton = holder2.binding.expandedActionButton
            expandedActionButton.visibility = expandedActionVisibility
            starButton.visibility = if (!message.expanded) 0 else 8
            // The star listener also receives the row binding. The two ThreadMessageClickListener
            // instances below get only the thread listener, the message and an index, 0 for the
            // expanded action and 1 for the thread action.
            starButton.setOnClickListener(
                AttachmentOrMessageClickListener(
                    message,
                    holder2.binding,
                    dispatchListener,
                    1
                )
            )
            expandedActionButton.setOnClickListener(
                ThreadMessageClickListener(
                    dispatchListener,
                    message,
                    0
                )
            )
            holder2.binding.threadActionButton.setOnClickListener(
                ThreadMessageClickListener(
                    dispatchListener,
                    message,
                    1
                )
            )
            // Both branches wrap the body in the same HTML shell and differ only in font color,
            // white in dark mode and dark grey otherwise; with no base URL, the body's relative
            // links have nothing to resolve against.
            if (FormDataUtils.isDarkMode) {
                holder2.binding.bodyWebView.loadDataWithBaseURL(
                    null,
                    "<html><meta name=\"color-scheme\" content=\"dark light\"><font color='#FFFFFF'> " + message.bodyHtml + " </font></html>",
                    "text/html",
                    "utf-8",
                    null
                )
            } else {
                holder2.binding.bodyWebView.loadDataWithBaseURL(
                    null,
                    "<html><meta name=\"color-scheme\" content=\"dark light\"><font color='#333333'>  " + message.bodyHtml + " </font></html>",
                    "text/html",
                    "utf-8",
                    null
                )
            }
            // Reassigned on every bind, so each reused WebView handles navigation from the message
            // body through ExternalLinkClient.
            holder2.binding.bodyWebView.webViewClient = ExternalLinkClient()
        } else {
            val holder3 = viewHolder as ItemViewHolder
            val moduleV = items!![position] as ModuleItem
            val binding4 = holder3.binding
            // An empty custom name falls back to the module's default name.
            binding4.nameText.text = moduleV.customName.ifEmpty { moduleV.defaultName }
            val moduleId = moduleV.moduleId
            // Each listed id maps to its own title; id 9 prefers a registry override keyed
            // "USAGE". Any unlisted id, such as 8 or 13, falls to the usage title.
            val text = when (moduleId) {
                1 -> FormDataUtils.getStringResource(R.string.ml_module_title_policy)
                2 -> FormDataUtils.getStringResource(R.string.ml_module_title_payment)
                3 -> FormDataUtils.getStringResource(R.string.ml_module_title_pickupwavier)
                4 -> FormDataUtils.getStringResource(R.string.ml_module_title_dcdfreport)
                5 -> FormDataUtils.getStringResource(R.string.ml_module_title_extension)
                6 -> FormDataUtils.getStringResource(R.string.ml_module_title_reconnect)
                7 -> FormDataUtils.getStringResource(R.string.ml_module_title_paybill)
                9 -> FormDataUtils.getStringResource(
                    ModuleRegistry.moduleTitleIds["USAGE"] ?: R.string.ml_module_title_usage
                )
                10 -> FormDataUtils.getStringResource(R.string.ml_module_title_rebate)
                11 -> FormDataUtils.getStringResource(R.string.ml_module_title_checkHalfbill)
                12 -> FormDataUtils.getStringResource(R.string.ml_module_title_sharetoearn)
                19 -> FormDataUtils.getStringResource(R.string.ml_module_title_scheduleoutage)
                20 -> FormDataUtils.getStringResource(R.string.ml_module_title_paymentextension)
                else -> FormDataUtils.getStringResource(R.string.ml_module_title_usage)
            }
            binding4.typeText.text = text
            val itemContext = holder3.itemView.context
            val typedValue = TypedValue()
            itemContext.theme.resolveAttribute(
                R.attr.colorOnSurface,
                typedValue,
                true
            )
            // Only color-typed attribute values are usable as a text color
            val color = if (typedValue.type >= 28 && typedValue.type <= 31) {
                typedValue.data
            } else {
                -1
            }
            // -1 is the ARGB int for opaque white, used when colorOnSurface does not resolve to a
            // color value.
            binding4.typeText.setTextColor(color)
            // Unlike the text color, this checks only whether resolveAttribute succeeded, not the
            // value's type, and uses opaque white when colorTile is absent.
            val color2 = run {
                val context = holder3.itemView.context
                val theme = context.theme
                val tileValue = TypedValue()
                if (theme.resolveAttribute(R.attr.colorTile, tileValue, true)) {
                    tileValue.data
                } else {
                    -1
                }
            }
            // The corner size from dimen_8 is truncated to an int pixel value before being passed
            // along with the tile color.
            AppUtils.applyCardStyle(
                holder3.itemView,
                color2,
                ResourceUtils.dimension(R.dimen.dimen_8).toInt(),
                998
            )
            // The position is captured at bind time, so it stays as bound until the row is
            // rebound, even if items shift.
            holder3.itemView.setOnClickListener(
                ItemClickListener(
                    holder3.adapter,
                    moduleV,
                    position,
                    3
                )
            )
        }
    }

    /**
     * Message rows reattached without a rebind get the nested attachment adapter and layout
     * manager back when the message has attachments.
     */
    public override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (viewType == 2) {
            // NO_POSITION means the holder is not currently bound to this adapter's data, so the
            // row is skipped rather than indexing items with -1.
            val position = holder.bindingAdapterPosition
            if (position != RecyclerView.NO_POSITION) {
                val message = items!![position] as MessageItem
                val attachmentList = (holder as MessageHolder).binding.attachmentList
                // The adapter is rebuilt only when detach has cleared it; a row bound and attached
                // in the same pass keeps the adapter from onBindViewHolder.
                if (message.attachments.isNotEmpty() && attachmentList.adapter == null) {
                    attachmentList.layoutManager = LinearLayoutManager(holder.itemView.context, RecyclerView.VERTICAL, false)
                    attachmentList.adapter = MessageAttachmentAdapter(
                        message.attachments,
                        secondary as AttachmentActionHandler?,
                        false,
                        message.messageId
                    )
                }
            }
        }
    }

    /**
     * Message rows drop the nested attachment adapter and layout manager on detach;
     * onBindViewHolder or onViewAttachedToWindow sets both again whenever the message has
     * attachments.
     */
    public override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        if (viewType == 2) {
            super.onViewDetachedFromWindow(holder)
            val holderImageV = holder as MessageHolder
            // Clearing both the adapter and the layout manager lets the nested list drop its
            // attachment views while the row is off screen.
            holderImageV.binding.attachmentList.adapter = null
            holderImageV.binding.attachmentList.layoutManager = null
        } else {
            super.onViewDetachedFromWindow(holder)
        }
    }
}
