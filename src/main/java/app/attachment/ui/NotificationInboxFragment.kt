/*
 * Shows a paged inbox of messages, split into tabs by notification type and filtered by category,
 * with a selection mode for bulk actions. onViewCreated asks AuditLogger for the modules through a
 * TaskDispatcher. A tab choice then goes through selectNotificationType, which resets paging and
 * lists and calls loadNotifications to fetch a page from MessageViewModel. observeViewModel hands
 * each result stream to a NotificationObserver, which fills filterItems and advances pageIndex.
 * Selection mode is the row delegate's displayMode 2, and it decides which card shows, what back
 * does and how the bottom sheet is built. binding is only valid between onCreateView and
 * onDestroyView.
 */
package app.attachment.ui

import com.pelnelio.scm.R

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.RelativeLayout
import androidx.cardview.widget.CardView
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewbinding.ViewBindings
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMSwitchButton
import com.pelnelio.scm.application.widget.SCMTextView
import app.base.BaseFragment
import app.base.ToolbarConfig
import app.base.ToolbarItem
import ui.FragmentNotificationBinding
import app.language.NotificationType
import message.model.MessageItem
import message.model.NotificationFilterState
import message.model.MessageFilterType
import app.messages2.MessageViewModel
import app.contactsupport.ContactSupportViewModel
import app.account.ScreenEventHandler
import app.stopservice.TabSelectionListener
import com.pelnelio.scm.application.chooser.OptionItem
import message.model.NotificationPage
import delegates.FooterDelegate
import app.util.SessionManager
import app.util.ModuleRegistry
import app.util.Utility
import app.util.hideView
import app.util.hide
import app.util.showView
import app.result.EventBus
import app.common.ChannelType
import app.common.ChannelRole
import audit.AuditLogger
import app.dispatch.TaskDispatcher
import app.messages.MessageItemAdapterDelegate as MessageDelegate

/**
 * Receives the category filter sheet's result through
 * MessageFilterListener.onNotificationFilterClick.
 */
class NotificationInboxFragment :
    BaseFragment(),
    MessageFilterListener {

    /**
     * Null outside the view's lifetime. Every binding!! below throws if it is reached after
     * onDestroyView.
     */
    internal var binding: FragmentNotificationBinding? = null
    /** The message categories (the filter sheet's chips). */
    internal val items = ArrayList<OptionItem>()
    /**
     * Set only by selectNotificationType. Reading it before the first tab choice throws, so
     * hasSelectedType lets callers check first.
     */
    lateinit var selectedNotificationType: NotificationType
    /**
     * Set to true each time a load starts and on each reset.
     */
    internal var needsReload = true
    /**
     * Shares storage with pageIndex. It is 0 when nothing has loaded, and each request asks for
     * currentPage + 1, so the first request asks for page 1.
     */
    var currentPage = 0
    /** The page the next request asks for (NotificationObserver moves it on). */
    var pageIndex: Int
        get() = currentPage
        set(value) { currentPage = value }
    /**
     * Reset to 0 together with the paging in resetState.
     */
    var lastTimestamp: Long = 0
    /** The key of the last page the server sent. */
    var pageKey = ""
    /**
     * The JVM getter is renamed so the property does not clash with the getNotificationViewModel
     * function declared below.
     */
    @get:JvmName("notificationViewModelLazy")
    internal val notificationViewModel: MessageViewModel by viewModels()

    internal val contactViewModel: ContactSupportViewModel by viewModels()

    /** The rows of the list: one ModuleData per message, and the loading row while a page loads. */
    internal val filterItems = ArrayList<Any>()
    val messages: ArrayList<Any> get() = filterItems
    /**
     * allNotifications and selectedNotifications are compared by size in updateActionButtons to
     * decide whether every message is selected.
     */
    internal val allNotifications = ArrayList<MessageItem>()
    internal val selectedNotifications = ArrayList<MessageItem>()
    private val searchText = ""
    /**
     * Replaced by the applied filter from the filter sheet. The filter sheet may set it to null,
     * and loadNotifications then sends no category ids.
     */
    internal var messageFilter: NotificationFilterState? = NotificationFilterState()
    internal var selectedNotification: MessageItem? = null
    /**
     * Shares storage with pendingAction, so writing either one changes the other. It starts at -1.
     */
    internal var selectedPosition = -1
    /** What the last status request was for (1 star, 2 delete, 4 restore): NotificationObserver reads it. */
    internal var pendingAction: Int
        get() = selectedPosition
        set(value) { selectedPosition = value }

    /**
     * Registered on EventBus key 5 in onAttach and removed in onDetach. Both calls use this same
     * instance, so the removal matches the registration.
     */
    private val attachListener =
        ScreenEventHandler(this, 2)

    /** The loading row at the end of the list while the next page loads. */
    internal val defaultFilter = lazy {
        FooterDelegate.Footer
    }

    /**
     * Built once with the fragment. tabSelectedListener exposes the same instance.
     */
    internal val tabSelectionListener =
        TabSelectionListener(this, 1)
    val tabSelectedListener: TabSelectionListener get() = tabSelectionListener

    /**
     * Each holder builds its delegate on first access by invoking DelegateProviderLambda with its
     * own index and casting the result. A wrong index fails here with a ClassCastException.
     */
    private val selectionStateHolder = lazy {
        DelegateProviderLambda(this, 2)() as MessageDelegate
    }

    internal val selectAllHolder = lazy {
        DelegateProviderLambda(this, 3)() as NotificationStarListener
    }

    internal val filterHolder = lazy {
        DelegateProviderLambda(this, 0)() as MessageRowCheckHandler
    }

    private val switchListenerHolder = lazy {
        DelegateProviderLambda(this, 1)() as CompoundButton.OnCheckedChangeListener
    }
    val checkedChangeDelegate: Lazy<CompoundButton.OnCheckedChangeListener> get() = switchListenerHolder

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view is inflated by hand. Each required child is then looked up and wrapped in
        // FragmentNotificationBinding.
        val root = inflater.inflate(
            R.layout.fragment_notification,
            container,
            false
        )

        // Fails the same way a generated view binding does when a required child is missing
        fun <T : View> requireChild(id: Int): T =
            ViewBindings.findChildViewById<T>(root, id)
                ?: throw NullPointerException(
                    "Missing required view with ID: " + root.resources.getResourceName(id)
                )

        val buttonGoBack = requireChild<SCMButton>(R.id.buttonGoBack)
        val cvMessageFilter = requireChild<CardView>(R.id.cvMessageFilter)
        val cvSelectionOption = requireChild<CardView>(R.id.cvSelectionOption)
        // This child must exist, but it is only checked and is not kept in the binding.
        requireChild<FrameLayout>(2131362495)
        val actionIcon = requireChild<IconTextView>(R.id.actionIcon)
        val secondaryIcon = requireChild<IconTextView>(R.id.secondaryIcon)
        val selectAllButton = requireChild<SCMTextView>(R.id.selectAllButton)
        val deleteButton = requireChild<SCMTextView>(R.id.deleteButton)
        val recyclerView = requireChild<RecyclerView>(R.id.recyclerView)
        val swipeRefreshLayout = requireChild<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        val switchButton = requireChild<SCMSwitchButton>(R.id.switchButton)
        val tabLayout = requireChild<TabLayout>(R.id.tabLayout)
        val tvNoData = requireChild<SCMTextView>(R.id.tvNoData)

        // The root is cast to RelativeLayout, so a layout with a different root type throws here.
        binding = FragmentNotificationBinding(
            root as RelativeLayout,
            buttonGoBack,
            cvMessageFilter,
            cvSelectionOption,
            actionIcon,
            secondaryIcon,
            selectAllButton,
            deleteButton,
            recyclerView,
            swipeRefreshLayout,
            switchButton,
            tabLayout,
            tvNoData
        )

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The keyboard is hidden before anything else runs in onViewCreated.
        hideKeyboard()

        // Asks for both the common and the notification channel, each with role None.
        val channels = listOf(
                ChannelType.Common to ChannelRole.None,
                ChannelType.Notification to ChannelRole.None
        )

        // A session id is generated before the first analytics event of the screen is logged.
        SessionManager.generateSessionId()

        trackNotificationEvent(
            this,
            "Notification inbox is clicked",
            "Navigating to notification inbox screen"
        )

        // The module fetch reports to TaskDispatcher(this, 29), which later builds the adapter and
        // makes the first tab choice.
        AuditLogger.fetchModules(
            getMainViewModel(),
            channels,
            TaskDispatcher(
                this,
                29
            )
        )
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The observer is tied to the attach and detach lifecycle, not to the view lifecycle.
        EventBus.observe(5, this, attachListener)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // The binding is cleared in onDestroyView as well, so it does not hold the old view
        // hierarchy while the fragment sits on the back stack.
        binding = null
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.removeObserver(5, attachListener)
    }

    override fun shouldInterceptBack(): Boolean {
        // In selection mode, back leaves selection and returns true to consume the press.
        // Otherwise back is left to the caller.
        if (getSelectionState().displayMode == 2) {
            clearSelection()
            return true
        }
        return false
    }

    /**
     * Unmarks every selected message before emptying the list, so rows redraw unselected. It then
     * returns displayMode to 1 and refreshes the list, the bottom sheet and the card visibility in
     * that order.
     */
    fun clearSelection() {
        val list = selectedNotifications
        for (item in list) {
            item.isSelected = false
        }
        list.clear()
        getSelectionState().displayMode = 1
        binding!!.recyclerView.adapter?.notifyDataSetChanged()
        refreshBottomSheet()
        updateFilterVisibility()
    }

    internal fun loadNotifications() {
        val selectedType = selectedNotificationType.key
        // Each type key maps to its own array of message-type codes and its own code for the last
        // argument. An unknown key sends an empty type array and 7.
        val messageTypes = when (selectedType) {
            "MESSAGE_INBOX" -> intArrayOf(0, 1, 3, 2)

            "MESSAGE_STARRED" -> intArrayOf(2, 3)

            "MESSAGE_TRASHED" -> intArrayOf(4, 5, 6, 7)

            "MESSAGE_SENT" -> intArrayOf(5)

            else -> intArrayOf()
        }

        val isRead = when (selectedType) {
            "MESSAGE_INBOX" -> 7
            "MESSAGE_STARRED" -> 10
            "MESSAGE_TRASHED" -> 9
            "MESSAGE_SENT" -> 8
            else -> 7
        }

        // needsReload is set to true and the empty-state text is hidden before every request.
        needsReload = true
        binding!!.tvNoData.hideView()
        // The first page only hides the keyboard. A later page adds the loading row at the end, at
        // most once because of the contains check. With 20 rows it lands at index 20 and only that
        // index is notified.
        if (currentPage == 0) {
            hideKeyboard()
        } else if (!filterItems.contains(defaultFilter.value)) {
            filterItems.add(defaultFilter.value)
            binding!!.recyclerView.adapter?.notifyItemInserted(filterItems.size - 1)
        }


        // Category ids are collected only when the filter has categories and none of them has id
        // 0. A filter holding id 0 contributes no ids.
        val selectedCategoryIds = mutableListOf<Int>().apply {
            val state = messageFilter
            if (state != null && state.categories.isNotEmpty()) {
                if (state.categories.find { it.id == 0 } == null) {
                    state.categories.forEach { item ->
                        add(item.id)
                    }
                }
            }
        }.toIntArray()

        // Category ids are sent only when the filter holds a subset; if its size equals the number
        // of categories the request falls through with no ids, same as selecting all.
        if (!selectedCategoryIds.contains(0)) {
            if (messageFilter?.categories?.size != items.size) {
                getNotificationViewModel().fetchMessagesByUser(
                    currentPage + 1,
                    selectedCategoryIds,
                    messageTypes,
                    searchText,
                    isRead
                )
                // Returning here skips the request below, so each call sends exactly one request.
                return
            }
        }
        // Reached when the filter covers as many categories as items holds. The request then goes
        // out with an empty category array.
        getNotificationViewModel().fetchMessagesByUser(
            currentPage + 1,
            intArrayOf(),
            messageTypes,
            searchText,
            isRead
        )
    }


    fun getSelectionState() = selectionStateHolder.value
    internal val selectionState: MessageDelegate get() = selectionStateHolder.value
    internal fun getNotificationViewModel() = notificationViewModel
    /** The row delegate of the list (TaskDispatcher builds the adapter with it). */
    fun createMessageDelegate(): MessageDelegate = selectionStateHolder.value
    /**
     * Checks whether the lateinit selectedNotificationType is set without reading it.
     */
    fun hasSelectedType(): Boolean = ::selectedNotificationType.isInitialized

    internal fun updateFilterVisibility() {
        val selectionState = getSelectionState()
        val messageFilterCard = binding!!.cvMessageFilter
        val selectionOptionCard =
            binding!!.cvSelectionOption

        // In selection mode the selection card replaces the filter card. Outside it, the filter
        // card is shown only if the type is not MESSAGE_SENT. For MESSAGE_SENT it keeps the
        // visibility that selectNotificationType gave it.
        if (selectionState.displayMode == 2) {
            selectionOptionCard.showView()
            messageFilterCard.hideView()
        } else {
            selectionOptionCard.hideView()
            if (selectedNotificationType.key != "MESSAGE_SENT") {
                messageFilterCard.showView()
            }
        }
    }

    /**
     * Brings the list back to page 0 and empties every row and message list, then redraws the
     * whole adapter. If selection mode is on, it also leaves selection mode and rebuilds the
     * bottom sheet and the cards.
     */
    internal fun resetState() {
        currentPage = 0
        lastTimestamp = 0
        filterItems.clear()
        allNotifications.clear()
        selectedNotifications.clear()
        needsReload = true
        binding!!.recyclerView.adapter?.notifyDataSetChanged()
        val state = getSelectionState()
        if (state.displayMode == 2) {
            state.displayMode = 1
            refreshBottomSheet()
            updateFilterVisibility()
        }
    }

    internal fun selectNotificationType(type: NotificationType) {
        // The reset comes first, so the old type's rows and selection are gone before the new type
        // is stored and loaded.
        resetState()
        selectedNotificationType = type
        // Every tab choice, and every filter apply, sets the view model's messageFilter back to
        // ALL_MESSAGES.
        getNotificationViewModel().messageFilter = MessageFilterType.ALL_MESSAGES
        // Update switch state without triggering listener
        val switchButton = binding!!.switchButton
        switchButton.setOnCheckedChangeListener(null)
        switchButton.isChecked = true
        // The switch listener is reattached after isChecked is set, so later user toggles still
        // reach it.
        switchButton.setOnCheckedChangeListener(switchListenerHolder.value)
        if (selectedNotificationType.key == "MESSAGE_SENT") {
            binding!!.cvMessageFilter.hideView()
        } else {
            binding!!.cvMessageFilter.showView()
        }

        loadNotifications()
    }

    /** A tab was chosen (TaskDispatcher, on the first load). */
    fun onTypeSelected(type: NotificationType) = selectNotificationType(type)

    override fun onNotificationFilterClick(appliedFilter: NotificationFilterState?, originalFilter: NotificationFilterState?) {
        messageFilter = appliedFilter
        // Applying a filter reloads the current tab from page 0 through the same path as a tab
        // change.
        selectNotificationType(selectedNotificationType)
    }

    internal fun updateActionButtons() {
        // An empty selection on an empty list also counts as all selected, because 0 == 0.
        val allSelected = selectedNotifications.size == allNotifications.size
        binding!!.apply {
            selectAllButton.text = if (allSelected) {
                formatResourceStrings(2131954690, 2131954691)
            } else {
                formatResourceStrings(2131954690, 2131954691)
            }
            actionIcon.apply {
                text = getString(R.string.msg_delete_msg)
                secondaryIcon.text = Utility.getLabelText(2131956317)
                // Only the MESSAGE_TRASHED tab shows and enables the action icon, with the
                // empty-trash label. Other tabs keep the icon invisible but still taking up layout
                // space.
                if (selectedNotificationType.key == "MESSAGE_TRASHED") {
                    showView()
                    isEnabled = true
                    text = Utility.getLabelText(R.string.lbl_empty_trash)
                } else {
                    visibility = View.INVISIBLE
                    isEnabled = false
                    text = Utility.getLabelText(R.string.msg_delete_msg)
                }
            }
        }
    }

    override fun observeViewModel() {
        // One observer class handles the four results: 0 a page of messages, 1 a status change,
        // 2 the categories, 3 an error.
        val pages = NotificationObserver(this, 0)
        // The four observers share the fragment and differ only in their index. Each LiveData is
        // observed with the fragment as lifecycle owner.
        val statuses = NotificationObserver(this, 1)
        val categories = NotificationObserver(this, 2)
        val errors = NotificationObserver(this, 3)
        getNotificationViewModel().messagesByUser.observe(this) { pages(it) }
        getNotificationViewModel().statusUpdate.observe(this) { statuses(it) }
        // A null category list is ignored and never reaches the observer.
        contactViewModel.categoryListData.observe(this) { list -> list?.let { categories(it) } }
        getNotificationViewModel().errorLiveData.observe(this) { errors(it) }
    }

    override fun getBottomSheetConfig(): ToolbarConfig {
        val toolbarConfig: ToolbarConfig
        // Outside selection mode the sheet has the NOTIFICATION module title and one item. A
        // second item is added only when an account is selected.
        if (getSelectionState().displayMode == 1) {
            val title = ModuleRegistry.getModuleTitle("NOTIFICATION")
            val menuItems = ArrayList<ToolbarItem>()
            menuItems.add(
                ToolbarItem(
                    Utility.getLabelText(2131956440),
                    MessageActionClickListener(this, 7),
                    1,
                    formatResourceStrings(2131954646, 2131954647),
                    Utility.getIntegerResource(2131427354)
                )
            )
            if (Utility.getSelectedAccount() != null) {
                menuItems.add(
                    ToolbarItem(
                        Utility.getLabelText(2131956434),
                        MessageActionClickListener(this, 8),
                        1,
                        formatResourceStrings(2131954650, 2131954651),
                        Utility.getIntegerResource(2131427354)
                    )
                )
            }
            toolbarConfig = createSelectionDialog(title, menuItems, false)
        } else {
            // In selection mode the title is the selection count followed by a label, for example
            // "3 " plus the label for three messages. The sheet then has the single item wired to
            // action 3.
            toolbarConfig = createSelectionDialog(
                selectedNotifications.size.toString() + " " + formatResourceStrings(2131953642, 2131953643),
                arrayListOf(ToolbarItem(
                Utility.getLabelText(2131956314),
                MessageActionClickListener(this, 3),
                1,
                formatResourceStrings(2131952301, 2131952302),
                Utility.getIntegerResource(2131427353)
            )), false
            )
        }
        return toolbarConfig
    }

    /** Logs an inbox event (notification category). */
    fun trackNotificationEvent(action: String, description: String) = trackNotificationEvent(this, action, description)

    companion object {
        fun trackEvent(fragment: NotificationInboxFragment, action: String, description: String) =
            trackNotificationEvent(fragment, action, description)

        // Each event is logged with "Notification" as both of its first two values, then the
        // action and description, a session id from SessionManager.generateSessionId and a value
        // of 1.
        fun trackNotificationEvent(
            fragment: NotificationInboxFragment,
            action: String,
            description: String
        ) {
            fragment.logAnalyticsEvent(
                "Notification",
                "Notification",
                action,
                description,
                SessionManager.generateSessionId(),
                1
            )
        }
    }

}
