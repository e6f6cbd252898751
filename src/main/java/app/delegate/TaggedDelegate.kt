/*
 * Acts as one callback object whose role is chosen by the integer tag, while the single context
 * field holds whatever that role works on: an input view, an address form, toolbar menu hosts, a
 * cascading popup, fragments, a camera activity, a place search view model, a remote settings
 * delegate, a remote request or a stack of Long scopes. The constructors fix the tag and fill
 * context. Each method casts context to the type it needs, so a method works only on an instance
 * built for the matching role, and any other type makes the cast throw. handleMenuItem,
 * onMenuChanged and updateView also branch on the tag. The remote methods write their arguments
 * into a parcel and send it with a numeric code, and the scope methods read the deque.
 */
package app.delegate

import action.ToolbarMenuClickListener
import address.PlacePickedListener
import addressform.AddressFormFragment
import android.app.Activity
import android.content.Intent
import android.os.Parcelable
import android.os.RemoteException
import android.os.SystemClock
import android.text.Editable
import android.text.Spannable
import android.view.MenuItem
import android.widget.ScrollView
import androidx.appcompat.widget.ActionMenuView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import billing.BillListFragment
import billing.BillSummaryFragment
import builders.TaggedProvider
import camera.CaptureResultListener
import checks.Checks
import clicks.TaggedClickHandler
import com.google.android.gms.internal.measurement.J1_2
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.pelnelio.mediapicker.ui.camera.CameraActivity
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMRadioButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.common.model.SCMState
import decoration.SpacingDecoration
import delegates.RemoteSettingsDelegate
import dropdown.DropdownItem
import dropdown.DropdownPopup
import dropdown.ItemSelectedListener
import errors.RemoteCallException
import factories.TaggedPairProvider
import factories.TripleProvider
import holders.ValueHolder
import inject.FixedProvider
import inputs.FormattedInputView
import java.io.IOException
import java.util.ArrayDeque
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale
import menu.CascadingPopup
import menu.ItemEntry
import menu.ItemMenu
import menu.ItemMenuCallback
import menu.ShownMenuInfo
import org.json.JSONException
import places.PredictionResultCallback
import placesearch.PlaceSearchViewModel
import providers.Memoizer
import remote.ParcelWriter
import remote.ServiceClient
import remote.ServiceProxy
import remote.TaskResultBinder
import request.RemoteRequest
import res.Dimens
import resource.Resource
import resource.Status
import results.ListResultCallback
import app.banner2.DashboardPlaceholderFragment
import app.common.FormResultListener
import support.ComponentConfig
import support.DeferredAction
import tasks.OperationResult
import tasks.PendingOperation
import textinput.SpannableFormatter
import textwatch.AfterTextChangedListener
import unnamed.BillSection
import app.util.AppUtils
import util.TextLinks
import widget.IndexedProvider
import widget.MenuHoverListener

class TaggedDelegate: ItemMenuCallback, MenuHoverListener, com.google.android.gms.common.api.internal.m_2, ItemSelectedListener, CaptureResultListener,
    com.google.android.gms.common.api.internal.k_2, PredictionResultCallback, AfterTextChangedListener, PlacePickedListener, ListResultCallback, SpannableFormatter,
    FormResultListener {

    /**
     * Holds the object the current role acts on, and its type depends on the constructor used.
     * Because it is a var, it can be replaced after construction, and later calls cast whatever it
     * then holds.
     */
    var context: Any? = null
    /**
     * Set once per constructor and read by the tag-branching methods and by the tag-only
     * constructor when it picks the starting context.
     */
    val tag: Int

    /**
     * The data argument, not the context argument, is stored as context, and the context argument
     * is not kept.
     */
    constructor(tag: Int, context: Any?, data: Any?) {
        this.tag = tag
        this.context = data
    }

    constructor(context: Any?, tag: Int) {
        this.tag = tag
        this.context = context
    }

    /**
     * Only tag 19 gets a map; every other tag starts with an empty ArrayDeque<Long> of initial
     * capacity 16, which currentScope and checkScopeCompleted read.
     */
    constructor(tag: Int) {
        this.tag = tag
        when (tag) {
            // With accessOrder true, iteration runs from the least recently accessed entry to the
            // most recently accessed one.
            19 -> {
                // access-ordered map
                context =
                    LinkedHashMap<Any?, Any?>(0, 0.75f, true)
            }

            else -> {
                context = ArrayDeque<Long>(16)
            }
        }
    }

    /**
     * Context is left null and the boolean is not read, so every method here that casts context to
     * a non-null type fails on such an instance.
     */
    constructor(tag: Int, boolean: Boolean) {
        this.tag = tag
    }

    /**
     * Every provider in the chain starts from one FixedProvider of config. The indexed provider
     * feeds the pair provider, and the pair provider, the value holder and config feed the triple
     * provider. The memoized TaggedProvider built on the triple provider becomes context.
     */
    constructor(config: ComponentConfig) {
        tag = 11
        val configProvider = FixedProvider(config)
        val firstProvider = Memoizer.memoize(IndexedProvider(configProvider, 7))
        val pairProvider = Memoizer.memoize(TaggedPairProvider(21, configProvider, firstProvider))
        val holderProvider = Memoizer.memoize(ValueHolder(configProvider))
        val tripleProvider = Memoizer.memoize(TripleProvider(pairProvider, holderProvider, configProvider))
        context = Memoizer.memoize(TaggedProvider(tripleProvider, 14))
    }

    /**
     * Only the radio button is stored; the image view and text view arguments are not kept.
     */
    constructor(imageView: AppCompatImageView, radioButton: SCMRadioButton, textView: SCMTextView) {
        tag = 14
        context = radioButton
    }

    /**
     * Clears the view's pendingValue first and then stores the normalized string through setValue
     * with a null first argument. The Spannable comes back unchanged, so only the view holds the
     * normalized form.
     */
    override fun normalizeText(text: Spannable): Spannable {
        val inputView = (context as FormattedInputView)
        inputView.pendingValue = null
        inputView.setValue(null, AppUtils.normalizeInput(text.toString()))
        return text
    }

    override fun isEmpty(text: Spannable): Boolean {
        return text.isEmpty()
    }

    /**
     * The search field shows the prediction's full text, and each form field gets its part of the
     * place. A field that is null is skipped by the safe call rather than failing.
     */
    override fun applyPlaceDetails(prediction: AutocompletePrediction, place: Place?) {
        val addressForm = (context as AddressFormFragment)
        addressForm.searchField?.setDisplayText(prediction.getFullText(null))
        addressForm.addressField?.setValue(AppUtils.getAddressLine(place))
        addressForm.cityField?.setValue(AppUtils.getCity(place))
        addressForm.stateField?.setValue(AppUtils.getStateCode(place))
        addressForm.zipField?.setValue(AppUtils.getPostalCode(place))

        AppUtils.getCountryCode(place)
        val stateName = AppUtils.getStateName(place)
        val stateCode = AppUtils.getStateCode(place)
        val countryCode = AppUtils.getCountryCode(place)
        // A place with an empty country code falls back to US, so a place whose state code is CA
        // and whose country code is empty yields SCMState(name, "CA", "US").
        val country = if (countryCode.isEmpty()) "US" else countryCode
        addressForm.selectedState = SCMState(stateName, stateCode, country)
    }

    override fun onTextEdited(s: Editable?) {

    }

    /**
     * Empty text resets the view's value to an empty string and returns false; non-empty text
     * returns true and leaves the view as it is.
     */
    override fun validateInput(text: Spannable): Boolean {
        if (text.isEmpty()){
            val inputView = (context as FormattedInputView)
            inputView.setValue(null, "")
        }
        return text.isNotEmpty()
    }

    /**
     * Tag 0 never handles the item. Other tags return true when a0.a(item) is true, or otherwise
     * when c0 is non-null and its host's window callback accepts onMenuItemSelected(0, item). They
     * return false when R is null or both checks refuse.
     */
    override fun handleMenuItem(menu: ItemMenu, item: MenuItem): Boolean {
        when (tag) {
            0 -> return false

            else -> {
                val listener = (context as ToolbarMenuView).R
                var handled = false
                if (listener != null) {
                    val toolbar = (listener as ValueHolder).value as ToolbarMenuState
                    if (!toolbar.a0.a(item)) {
                        val clickListener = toolbar.c0
                        if (clickListener == null ||
                            !((clickListener as ToolbarMenuClickListener).host as ToolbarMenuHost).windowCallback.onMenuItemSelected(0, item)
                        ) {
                            return handled
                        }
                    }
                    handled = true
                }
                return handled
            }
        }
    }

    override fun onMenuChanged(menu: ItemMenu) {
        when (tag) {
            0 -> {
                val menuHost = (context as ToolbarMenuHost)
                // When q() is true the panel is reported closed with feature id 108. Otherwise
                // onMenuOpened(108) is sent only if onPreparePanel(0, null, menu) returns true.
                // Other tags forward the change to M when M is set.
                val overflowShowing = menuHost.toolbarWrapper.toolbar.q()
                val callback = menuHost.windowCallback
                if (overflowShowing) {
                    callback.onPanelClosed(108, menu)
                } else {
                    if (callback.onPreparePanel(0, null, menu)) {
                        callback.onMenuOpened(108, menu)
                    }
                }
            }
            else -> {
                val actionMenuView = (context as ToolbarMenuView)
                actionMenuView.M?.onMenuChanged(menu)
            }
        }

    }

    /** The labels of AuditLogger.fetchModules are in: the screen is filled (updateView). */
    override fun onResult(result: List<*>) = updateView(result)

    /**
     * Tag 18 fills the placeholder screen after hiding progress and showing its root. Every other
     * tag sets up the bill list's recycler view completely before initObservers, loadData and
     * selectSection run.
     */
    override fun updateView(result: List<*>) {
        when (tag) {
            18 -> {
                val noticeFragment = (context as DashboardPlaceholderFragment)
                noticeFragment.hideProgress()
                val rootView = noticeFragment.binding!!.root
                AppUtils.showView(rootView)
                val binding = noticeFragment.binding!!
                binding.titleText.text = noticeFragment.getLabel(2131954041, 2131954042)
                binding.subtitleText.text = noticeFragment.getLabel(2131954065, 2131954066)
                // Locale.ROOT keeps the casing free of the device locale. The identical string is
                // embedded in the message and passed to setClickablePart, so the two match
                // exactly.
                val linkText = noticeFragment.getLabel(2131953236, 2131953237).lowercase(Locale.ROOT)
                // For labels A, B, L and C the text reads "A\nB l C", where l is L lowercased, so
                // the clickable part sits on the second line.
                val message = noticeFragment.getLabel(2131954095, 2131954096) + "\n" +
                    noticeFragment.getLabel(2131954079, 2131954080) + " " + linkText + " " +
                    noticeFragment.getLabel(2131954081, 2131954082)
                val messageView = binding.messageText
                messageView.text = message
                TextLinks.setClickablePart(messageView, message, linkText, TaggedClickHandler(noticeFragment, 27))
            }
            else -> {
                val billListFragment = (context as BillListFragment)
                billListFragment.hideProgress()
                val recyclerView = billListFragment.binding!!.recyclerView
                recyclerView.setHasFixedSize(true)
                recyclerView.context
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                recyclerView.itemAnimator = DefaultItemAnimator()
                // toInt truncates the dimension to whole pixels before it reaches the spacing
                // decoration.
                val spacing = Dimens.getDimension(2131165386).toInt()
                recyclerView.i(SpacingDecoration(spacing, 1))

                billListFragment.initObservers()
                billListFragment.loadData()
                billListFragment.selectSection(BillSection.CURRENT_BILL)
            }
        }
    }

    /**
     * The fragment's binding must be non-null, or !! throws before the fixed string resource is
     * set on the empty-state message.
     */
    override fun showMessage() {
        val binding = (context as BillSummaryFragment).binding!!
        (binding.emptyState.emptyMessage as IconTextView).setText(2131956300)
    }

    /**
     * All pending hover callbacks are removed first, whatever their token. The menu is then
     * searched by identity among the shown menus, and if it is absent nothing is posted. Otherwise
     * the next shown entry, or null when the menu is last, goes with the item into a
     * DeferredAction. For example, with three shown menus and the menu at index 1 the action
     * carries entry 2, and at index 2 it carries null.
     */
    override fun postDelayedMenuUpdate(menu: ItemMenu, menuItem: ItemEntry) {
        val cascadingPopup = (context as CascadingPopup)
        cascadingPopup.hoverHandler.removeCallbacksAndMessages(null)
        val list = cascadingPopup.shownMenus
        val size = list.size
        var i = 0

        // The comparison is by reference (===), so an equal but distinct menu is not a match, and
        // i ends at the match or at -1.
        while (true) {
            if (i >= size) {
                i = -1
                break
            }
            val shownMenu = list[i]
            if (menu === shownMenu.menu) {
                break
            }
            i = i + 1
        }

        if (i == -1){
            return
        }
        val index = i + 1
        val nextMenu = if (index < list.size) {
            val nextEntry = list[index]
            nextEntry as ShownMenuInfo
        } else {
            null
        }
        // the next menu is handled after a short hover delay
        val action = DeferredAction(this, nextMenu, menuItem, menu, 7)
        // uptimeMillis is the clock that Handler.postAtTime uses, so the action runs 200 ms from
        // now.
        val time = SystemClock.uptimeMillis() + 200

        // Posting with the menu as token lets cancelPending remove just this action later.
        cascadingPopup.hoverHandler.postAtTime(action, menu, time)
    }

    /**
     * Only callbacks and messages posted with this menu as token are removed, such as the delayed
     * action above, and actions for other menus stay queued.
     */
    override fun cancelPending(menu: ItemMenu, item: MenuItem) {
        val cascadingPopup = (context as CascadingPopup)
        val handler = cascadingPopup.hoverHandler
        handler.removeCallbacksAndMessages(menu)
    }

    /**
     * Checks.notNull on the request runs before any parcel is created. The completion source is
     * wrapped in a TaskResultBinder, then the binder and after it the request are written and sent
     * with code 2. Parcel values are read back in the order they were written, so this order must
     * stay.
     */
    override fun u(
        client: Any?,
        taskCompletionSource: Any?
    ) {
        val serviceClient = client as ServiceClient
        val source = taskCompletionSource as TaskCompletionSource<*>
        val callback = TaskResultBinder(source, 0)
        val service = serviceClient.fetchService() as ServiceProxy

        val request = context as RemoteRequest
        Checks.notNull(request)
        val parcel = service.newRequest()
        parcel.writeStrongBinder(callback)
        ParcelWriter.writeObject(parcel, request)
        service.transact(parcel, 2)
    }

    /**
     * The result is only cast, not read. The operation's completion source is set to null, and
     * trySetResult has no effect if the task is already complete.
     */
    override fun g(result: Any?) {
        result as OperationResult
        val operation = context as PendingOperation
        @Suppress("UNCHECKED_CAST")
        (operation.state.completion as TaskCompletionSource<Any?>).trySetResult(null)  // Mark the task as completed
    }

    /**
     * An empty list under MediaPickerImages with RESULT_OK tells the caller that no images were
     * picked, rather than that the picker was cancelled, and then the activity finishes.
     */
    override fun returnEmptyResult() {
        val intent = Intent()
        val pickedImages = ArrayList<Parcelable>()
        intent.putParcelableArrayListExtra("MediaPickerImages", pickedImages)
        val cameraActivity = context as CameraActivity
        cameraActivity.setResult(Activity.RESULT_OK, intent)
        cameraActivity.finish()
    }

    /**
     * Uses the same key and result code as returnEmptyResult; a null result is put as a null
     * extra.
     */
    override fun returnImages(result: ArrayList<*>?) {
        @Suppress("UNCHECKED_CAST")
        val pickedImages = result as ArrayList<Parcelable>?
        val intent = Intent()
        intent.putParcelableArrayListExtra("MediaPickerImages", pickedImages)
        val cameraActivity = context as CameraActivity
        cameraActivity.setResult(Activity.RESULT_OK, intent)
        cameraActivity.finish()
    }

    /**
     * The exception becomes a COMPLETE resource with an empty list, so observers receive no
     * predictions instead of an error state.
     */
    override fun publishEmpty(e: NullPointerException) {
        (context as PlaceSearchViewModel).resultState.emit(Resource(Status.COMPLETE, ArrayList<Any?>()))
    }

    /**
     * output is emitted as given, including null, with the same COMPLETE status.
     */
    override fun publishResults(output: ArrayList<*>?) {
        (context as PlaceSearchViewModel).resultState.emit(Resource(Status.COMPLETE, output))
    }

    /**
     * b, cast to ItemSelectedListener, is notified first when it is non-null. Only after that is
     * c's popupWindow dismissed, and only while c reports it is showing and the window exists.
     */
    @Throws(JSONException::class)
    override fun onItemSelected(item: DropdownItem) {
        val selectionHolder = (context as J1_2)
        val callback = selectionHolder.b as ItemSelectedListener?
        callback?.onItemSelected(item)
        val popup = selectionHolder.c
        if (popup.isShowing()) {
            val window = popup.popupWindow
            window?.dismiss()
        }
    }

    /**
     * Sends code 5 with the single int 0. Any RemoteException is rethrown wrapped in
     * RemoteCallException, as in the other remote methods below.
     */
    fun requestReset() {
        try {
            val settingsDelegate = (context as RemoteSettingsDelegate)
            val parcel = settingsDelegate.newData()
            parcel.writeInt(0)
            settingsDelegate.send(parcel, 5)
        } catch (e: RemoteException) {
            throw RemoteCallException(e)
        }
    }

    /**
     * Same shape as requestReset, but with code 18.
     */
    fun requestDisconnect() {
        try {
            val settingsDelegate = (context as RemoteSettingsDelegate)
            val parcel = settingsDelegate.newData()
            parcel.writeInt(0)
            settingsDelegate.send(parcel, 18)
        } catch (e: RemoteException) {
            throw RemoteCallException(e)
        }
    }

    /**
     * The flag travels as int 1 for true or 0 for false under code 3.
     */
    fun setRemoteFlag(boolean: Boolean) {
        try {
            val settingsDelegate = (context as RemoteSettingsDelegate)
            val parcel = settingsDelegate.newData()
            parcel.writeInt(if (boolean) 1 else 0)
            settingsDelegate.send(parcel, 3)
        } catch (e: RemoteException) {
            throw RemoteCallException(e)
        }
    }

    /**
     * Sends code 4 with the single int 0.
     */
    fun releaseRemote() {
        try {
            val settingsDelegate = (context as RemoteSettingsDelegate)
            val parcel = settingsDelegate.newData()
            parcel.writeInt(0)
            settingsDelegate.send(parcel, 4)
        } catch (e: RemoteException) {
            throw RemoteCallException(e)
        }
    }

    /**
     * Encodes the flag as 1 or 0 under code 1.
     */
    fun setEnabled(boolean: Boolean) {
        try {
            val settingsDelegate = (context as RemoteSettingsDelegate)
            val parcel = settingsDelegate.newData()
            parcel.writeInt(if (boolean) 1 else 0)
            settingsDelegate.send(parcel, 1)
        } catch (e: RemoteException) {
            throw RemoteCallException(e)
        }
    }

    /**
     * Returns when the current scope equals expect, or when it differs from both -1 and -2. With
     * expect 3, scopes 3, 0 and 5 pass and scope -2 throws, and an empty stack reads as 0, which
     * passes.
     */
    @Throws(IOException::class)
    fun _endNonStringStart(expect: Long) {
        val scope = currentScope()

        if (scope != expect) {
            // only the string scopes -1 and -2 fail the check
            if (scope != -1L && scope != -2L) {
                return
            }
            throw IOException("expected non-string scope or scope $expect but found $scope")
        }
    }

    /**
     * peek reads the head of the deque without removing it, and an empty deque counts as scope 0.
     */
    fun currentScope(): Long {
        val localStack = (context as ArrayDeque<*>)
        return if (localStack.isEmpty()) {
            0L
        } else localStack.peek() as Long
    }

    /**
     * Throws while any entry is left on the stack. For a stack holding only 7, the message ends
     * with "stackSize: 1 scope: 7".
     */
    @Throws(IOException::class)
    fun checkScopeCompleted() {
        val localStack = (context as ArrayDeque<*>)
        if (localStack.isNotEmpty()) {
            throw IOException("data item not completed, stackSize: " + localStack.size + " scope: " + currentScope())
        }
    }



    /** The instance this delegate provides (its context: the screen or operation it serves). */
    override fun zza(): Any? = context
}
