/*
 * Shows one message thread with a header card, a list of messages and a reply sheet. onCreateView
 * builds the binding, and onViewCreated parses the message passed in the arguments, sets up the
 * reply button and the list, then requests the thread. observeViewModel sends each view-model
 * stream to a MessageDetailHandler of a matching kind, which writes back into the shared fields
 * here, such as messages, pendingAction and statesApplied. Picked files are checked for size and
 * type and then become the reply sheet's attachment.
 */
package app.attachment.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseFragment
import app.base.FilePickerCallback
import app.base.ToolbarConfig
import app.binding.CardBinding
import app.binding.ReplyBinding
import app.contactsupport.ContactSupportViewModel
import app.help.MultiTypeAdapter
import app.media.MediaItem
import app.messages2.MessageViewModel
import resources.ResourceUtils
import app.result.EventBus
import androidx.viewbinding.ViewBindings
import app.util.FileUtils
import app.util.SessionManager
import app.util.formatValue
import app.util.hasValue
import app.util.hideView
import app.util.showView
import ui.decoration.ThemedDividerDecoration
import callback.ActionCallback
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView
import message.model.AttachmentCreator
import message.model.MessageItem
import net.ralmero.KmlStyleParser
import org.json.JSONObject

class MessageThreadFragment : BaseFragment(), FilePickerCallback {

    /**
     * Must be supplied through the "com.pelnelio.scm_MESSAGE" argument, because onViewCreated reads it
     * right after parsing.
     */
    internal lateinit var firstMessage: MessageItem
    /**
     * Its items are uploaded after a reply succeeds; when it is null or empty the thread is
     * refetched instead.
     */
    internal var replyMessage: MessageItem? = null
    internal var replySheet: AttachmentSection? = null
    internal var binding: CardBinding? = null
    /**
     * This is the same list object the adapter renders, and the detail handler clears and refills
     * it in place.
     */
    internal val messages = ArrayList<MessageItem>()
    internal var messagesAdapter: MultiTypeAdapter? = null
    /**
     * The category argument overrides this value; MESSAGE_TRASHED makes the list show locked items
     * only.
     */
    internal var messageCategory = "MESSAGE_INBOX"
    /**
     * -1 means no action is in progress, and the detail handler reads 0 to 3 to decide which event
     * to log and which dialog to show.
     */
    internal var pendingAction = -1
    internal var saved = false
    /**
     * Set after a successful status update or reply; on back it makes shouldInterceptBack post
     * event 5.
     */
    internal var actionTaken = false
    /**
     * Stays false until a thread page arrives with no disabled items, so the handler keeps
     * flipping state codes until then.
     */
    internal var statesApplied = false

    internal val messageViewModel: MessageViewModel by viewModels()
    internal val replyViewModel: ContactSupportViewModel by viewModels()

    private val rowListener by lazy {
        AttachmentActionHandler(this, 1)
    }

    private val actionListener by lazy {
        MessageThreadActionListener(this)
    }

    internal val backCallback = ActionCallback(this, 27)

    /**
     * Every event is logged under the same Notification category and name, with the given action
     * and a label that usually carries the account number.
     */
    internal fun logEvent(action: String, label: String) {
        trackEvent("Notification", "Notification", action, label, SessionManager.generateSessionId(), 1)
    }

    /**
     * The event is posted before the sheet is checked, so it fires on every back press once an
     * action was taken, whether or not back is consumed. Back is consumed only when the sheet's
     * behavior reports state 3: the presenter handles it, or without a presenter the sheet is
     * flagged expanded and moved to state 4.
     */
    override fun shouldInterceptBack(): Boolean {
        if (actionTaken) {
            EventBus.post(5)
        }
        val replySheet = replySheet
        if (replySheet != null) {
            val bottomSheetBehavior = replySheet.bottomSheetBehavior
            if (bottomSheetBehavior.getState() == 3) {
                val presenter = replySheet.presenter
                if (presenter != null) {
                    presenter.onBack()
                } else {
                    replySheet.isExpanded = true
                    bottomSheetBehavior.setState(4)
                }
                return true
            }
        }
        return false
    }

    /**
     * The request uses the formatted id of firstMessage, which the thread handler may have
     * replaced with the first item of the last page.
     */
    internal fun fetchMessageDetail() {
        hideKeyboard()
        messageViewModel.getMessageDetail(firstMessage.id.formatValue())
    }

    /**
     * The numbers select the handler branch, and each must match the type of the stream it
     * observes, since the handler casts without checking.
     */
    override fun observeViewModel() {
        messageViewModel.statusUpdate.observe(this, Observer(MessageDetailHandler(this, 0)))
        messageViewModel.messageDetail.observe(this, Observer(MessageDetailHandler(this, 1)))
        messageViewModel.attachment.observe(this, Observer(MessageDetailHandler(this, 2)))
        replyViewModel.uploadImageData.observe(this, Observer(MessageDetailHandler(this, 3)))
        messageViewModel.replyResult.observe(this, Observer(MessageDetailHandler(this, 4)))
        messageViewModel.errorLiveData.observe(this, Observer(MessageDetailHandler(this, 5)))
    }

    /**
     * Only the first picked file is considered. A file over 5 MB, for example 6.0 after
     * conversion, gets a size toast with 5 filled in, while exactly 5.0 passes. An unsupported
     * type gets its own toast. An accepted file replaces whatever the sheet's attachment list
     * held.
     */
    override fun onFilesPicked(list: ArrayList<MediaItem>) {
        val item = list.firstOrNull()
        if (item != null) {
            if (FileUtils.bytesToMegabytes(item.size) > 5.0) {
                showToast(
                    formatResourceStrings(
                        R.string.SCM_459_notification_file_size_exceed,
                        R.string.SCM_459_notification_file_size_exceeded
                    )
                        .replace("{AttachmentSize}", "5")
                )
            } else if (!FileUtils.isSupportedMedia(item)) {
                showToast(
                    formatResourceStrings(
                        R.string.SCM_460_notification_file_extension_not_supported,
                        2131954665
                    )
                )
            } else {
                logEvent(
                    "File attach icon is clicked",
                    "{AttachmentName} is attached".replace(
                        "{AttachmentName}",
                        AttachmentCreator.create(item).attachmentLabel
                    )
                )
                replySheet?.apply {
                    attachments.clear()
                    attachments.add(AttachmentCreator.create(item))
                    attachmentsAdapter.notifyDataSetChanged()
                    updateAddAttachmentView()
                }
            }
        }
    }

    override fun getBottomSheetConfig(): ToolbarConfig {
        return createSelectionDialog("", ArrayList(), true)
    }

    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        bundle: Bundle?
    ): View {
        val view = layoutInflater.inflate(R.layout.fragment_messages, viewGroup, false)
        // i holds the last ID looked up, so the exception at the end names the first required view
        // that is missing.
        var i = R.id.btnReply
        val scmButton = ViewBindings.findChildViewById<SCMButton>(view, i)
        if (scmButton != null) {
            i = R.id.dateRow
            if (ViewBindings.findChildViewById<LinearLayout>(view, i) != null) {
                i = R.id.bodyLayout
                if (ViewBindings.findChildViewById<ConstraintLayout>(view, i) != null) {
                    // The root is cast to CoordinatorLayout, which throws ClassCastException if
                    // the layout's root is another type.
                    val coordinatorLayout = view as CoordinatorLayout
                    i = R.id.include_reply
                    val findViewById = ViewBindings.findChildViewById<View>(view, i)
                    if (findViewById != null) {
                        val bind = ReplyBinding.bind(findViewById)
                        i = R.id.recycler
                        val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, i)
                        if (recyclerView != null) {
                            i = R.id.dateText
                            val scmTextView = ViewBindings.findChildViewById<SCMTextView>(view, i)
                            if (scmTextView != null) {
                                i = R.id.subjectText
                                val scmTextView2 = ViewBindings.findChildViewById<SCMTextView>(view, i)
                                if (scmTextView2 != null) {
                                    i = R.id.statusText
                                    val scmTextView3 = ViewBindings.findChildViewById<SCMTextView>(view, i)
                                    if (scmTextView3 != null) {
                                        this.binding =
                                            CardBinding(
                                                coordinatorLayout,
                                                scmButton,
                                                bind,
                                                recyclerView,
                                                scmTextView,
                                                scmTextView2,
                                                scmTextView3,
                                                13
                                            )
                                        return coordinatorLayout
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(i))
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        SessionManager.generateSessionId()
        if (arguments != null) {
            // Without a non-empty message argument, firstMessage stays uninitialized and the
            // logEvent call below throws UninitializedPropertyAccessException.
            if (arguments?.getString("com.pelnelio.scm_MESSAGE").hasValue()) {
                firstMessage = KmlStyleParser.parseMessage(JSONObject(arguments?.getString("com.pelnelio.scm_MESSAGE")!!))
            }
            // The getString default keeps the inbox category when the key is absent.
            messageCategory = arguments?.getString("com.pelnelio.scm_MESSAGE_CATEGORY", messageCategory)
                ?: messageCategory
        }
        logEvent(
            "Row is clicked",
            "Account no. {AccountNumber} row is clicked".replace(
                "{AccountNumber}",
                firstMessage.link.formatValue()
            )
        )

        val message = firstMessage
        val mode = message.mode
        // Reply is offered for muted messages and for modes 2 and 3.
        val visible = message.muted || mode == 2 || mode == 3
        if (visible) {
            binding!!.btnReply.showView()
        } else {
            binding!!.btnReply.hideView()
        }
        // Locked messages never get a reply button, whatever their mode.
        if (firstMessage.locked) {
            binding!!.btnReply.hideView()
        }

        binding!!.btnReply.setOnClickListener(
            ReplyClickListener(
                this,
                0
            )
        )
        binding!!.recycler.apply {
            layoutManager = LinearLayoutManager(context)
            itemAnimator = DefaultItemAnimator()
            addItemDecoration(
                ThemedDividerDecoration(
                    context,
                    ResourceUtils.getDimension(
                        R.dimen.spacing_padding_margin_standard
                    ).toInt()
                )
            )
            // The cast hands the adapter this same messages object, so the handler's in-place
            // changes show after its notify calls.
            messagesAdapter =
                MultiTypeAdapter(messages as ArrayList<Any?>, rowListener, actionListener)
            adapter = messagesAdapter
        }
        // Created before the fetch; the upload and reply branches of the handler skip their sheet
        // work while this field is null.
        replySheet = AttachmentSection(binding!!.replyBinding.cvMessageReply)
        fetchMessageDetail()
    }
}
