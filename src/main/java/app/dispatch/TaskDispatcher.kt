/*
 * Routes callbacks from several unrelated sources through one object whose behaviour depends on
 * two immutable fields, an integer kind and an untyped target. Each method casts target to the one
 * type it needs: a SharedPreferences store, a Context for the Lottie network cache, a package-name
 * string for OkHttp socket matching, or one of the app's fragments, activities and sheets. A
 * dispatcher therefore works only for the methods that fit the constructor it was built with; the
 * others throw at their cast. The Context constructor compares the preferences with a marker file
 * in the no-backup directory and wipes the preferences when they survive a restore without the
 * marker. The cache methods build names with cacheFileName, find finished files by trying the
 * JSON, ZIP and GZIP names in turn, and write downloads under a temporary name, while the
 * remaining methods fill in and wire up the target screen on results, errors, fingerprint outcomes
 * and item changes.
 */
package app.dispatch

import app.registration.ui.FieldAdapter as DelegateAdapter
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.account.AutoPayClickListener
import app.account.AutoPayFragment
import cards.AutoPayCardBinding
import app.callback3.ClickListener
import com.google.android.material.card.MaterialCardView
import com.google.android.material.tabs.TabLayout
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMAutoCompleteTextView
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMCheckBox
import com.pelnelio.scm.application.widget.SCMSwitchButton
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.module.login.view.LoginActivity
import com.pelnelio.scm.module.splash.view.SplashActivity
import androidx.core.content.ContextCompat
import com.airbnb.lottie.network.FileExtension
import ui.decoration.SpacingItemDecoration
import app.delegate.TaggedDelegate
import delegates.FooterDelegate
import app.result.EventBus as ScreenEvents
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import javax.net.ssl.SSLSocket
import app.help.EnrollPasswordLessLoginBottomSheet as PasswordBottomSheet
import app.attachment.ui.MessageActionClickListener
import app.attachment.ui.NotificationInboxFragment
import com.pelnelio.scm.application.chooser.OptionItem
import org.json.JSONObject
import billing.extension.RequestPaymentExtensionFragment
import me.aflak.libraries.callback.FingerprintCallback
import app.views.ViewFinder
import refresh.RefreshHandler
import app.adapter.AdapterDelegates as DelegateRegistry
import app.common.ErrorListener
import app.common.FormResultListener
import scroll.ListScrollListener
import app.settings.ui.SettingsFragment
import okhttp3.internal.platform.android.SocketAdapter
import okhttp3.internal.platform.android.AndroidSocketAdapter
import okhttp3.internal.platform.android.DeferredSocketAdapter
import resources.ResourceUtils as SupportUtils
import app.language.NotificationType
import text.StringUtils
import app.stopservice.ClickDispatcher
import app.stopservice.ServicesOverviewFragment
import app.stopservice.ServiceAccountFragment
import app.stopservice.ContactUsFragment
import app.util.AppUtils
import app.util.SessionManager
import app.util.UiHelper as UiUtils
import views.HeaderCardBinding
import app.util4.StringResolver

open class TaskDispatcher : ClickListener, DeferredSocketAdapter.Factory, ErrorListener, FingerprintCallback,
    FormResultListener {

    /**
     * Chooses the branch in onResult (1 or anything else) and in onItemsChanged (2, 3, 17 or
     * anything else). onError and the other methods do not read it. The Context constructor fixes
     * it at 15, which falls into the else branches.
     */
    @JvmField
    val kind: Int

    /**
     * Is never reassigned after construction and is the only state the methods share. A null
     * target, or one of a different type, makes the method that casts it throw at the cast.
     */
    @JvmField
    val target: Any?

    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    // Clears the stored state when the app data was restored from a backup.
    constructor(context: Context) {
        this.kind = 15
        // Mode 0 is Context.MODE_PRIVATE. From here on, target is this preferences store, so the
        // cache, socket and UI methods cannot be used on a dispatcher built with this constructor.
        this.target = context.getSharedPreferences("com.google.android.gms.appid", 0)
        // Files in the no-backup directory are left out of backups. After a restore, the
        // preferences come back but this marker does not, so a missing marker means either a first
        // run or restored data.
        val noBackupDir = ContextCompat.getNoBackupFilesDir(context)
        val marker = File(noBackupDir, "com.google.android.gms.appid-no-backup")
        if (!marker.exists()) {
            try {
                // createNewFile returns true only for the call that actually creates the marker.
                // Once it exists, later constructions skip the whole check.
                if (marker.createNewFile()) {
                    // Reads and clears are both done while holding this dispatcher's monitor. An
                    // empty store means a first run, so there is nothing to wipe.
                    val empty = synchronized(this) {
                        (target as SharedPreferences).all.isEmpty()
                    }
                    // A non-empty store with no marker can only be restored data. For example, one
                    // leftover entry leads to the clear below, while zero entries leave the store
                    // untouched.
                    if (!empty) {
                        Log.i("FirebaseMessaging", "App restored, clearing state")
                        // commit writes synchronously, so the store is already empty on disk when
                        // the constructor returns.
                        synchronized(this) {
                            (target as SharedPreferences).edit().clear().commit()
                        }
                    }
                }
            } catch (e: IOException) {
                // Level 3 is Log.DEBUG. When the marker cannot be created, the preferences are
                // kept, and because the marker is still missing, the check runs again on the next
                // construction.
                if (Log.isLoggable("FirebaseMessaging", 3)) {
                    Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + e.message)
                }
            }
        }
    }

    // Picks the default target for the given kind.
    constructor(kind: Int) {
        this.kind = kind
        // The target string is read only by matchesSocket as a package prefix; create works from
        // the socket's class alone.
        this.target = "com.google.android.gms.org.conscrypt"
    }

    /**
     * The crash reporter's analytics bridge (FaqItemBinding.logAnalyticsEvent): logs the app
     * exception event "_ae" with origin "clx" through the analytics connector in target.
     */
    fun logEvent(bundle: Bundle) {
        (target as com.google.firebase.analytics.connector.AnalyticsConnector).logEvent("clx", "_ae", bundle)
    }

    override fun onItemsAdded(list: ArrayList<*>?) {}

    private fun ignoreRemovedItems(list: ArrayList<*>) {}

    private fun ignoreUpdatedItems(list: ArrayList<*>) {}

    private fun ignoreSelectedItems(list: ArrayList<*>) {}

    private fun ignoreFilteredItems(list: ArrayList<*>) {}

    private fun ignoreSortedItems(list: ArrayList<*>) {}

    /**
     * Looks for the finished (non-temp) names in the fixed order JSON, ZIP, GZIP, and the first
     * one that exists wins. Files still named by writeTempCacheFile are never returned, and null
     * means no finished file is present.
     */
    fun findCachedFile(str: String): File? {
        val file = File(this.getCacheDirectory(), cacheFileName(str, FileExtension.JSON, false))
        if (file.exists()) {
            return file
        }
        val file2 = File(this.getCacheDirectory(), cacheFileName(str, FileExtension.ZIP, false))
        if (file2.exists()) {
            return file2
        }
        val file3 = File(this.getCacheDirectory(), cacheFileName(str, FileExtension.GZIP, false))
        if (file3.exists()) {
            return file3
        }
        return null
    }

    /**
     * Each call resolves cacheDir/lottie_network_cache again and makes sure a directory is at that
     * path, so callers need not create it first. Requires a Context target.
     */
    fun getCacheDirectory(): File {
        // The target must be a Context; any other kind fails with ClassCastException.
        val provider = this.target as Context
        val file = File(provider.cacheDir, "lottie_network_cache")
        // A plain file with the directory's name would block mkdirs, so it is removed first.
        if (file.isFile()) {
            file.delete()
        }
        if (!file.exists()) {
            file.mkdirs()
        }
        return file
    }

    @Throws(IOException::class)
    fun writeTempCacheFile(str: String, inputStream: InputStream, fileExtension: FileExtension): File {
        // Passing true puts ".temp" ahead of the extension, so a half-written download cannot be
        // picked up by findCachedFile, which asks only for the plain names.
        val file = File(this.getCacheDirectory(), cacheFileName(str, fileExtension, true))
        // Both streams are closed even when a read or write throws; the IOException then reaches
        // the caller. The caller's input stream is closed here and cannot be read again.
        inputStream.use { inputStream -> FileOutputStream(file).use { fileOutputStream ->
                val bArr = ByteArray(1024)
                // Copies in 1024-byte chunks until read returns -1. Only the bytes actually read
                // are written, so a last chunk of 300 bytes writes 300, not 1024.
                while (true) {
                    val read = inputStream.read(bArr)
                    if (read == -1) {
                        break
                    }
                    fileOutputStream.write(bArr, 0, read)
                }
                fileOutputStream.flush()
                Unit
            }
        }
        return file
    }

    override fun matchesSocket(sSLSocket: SSLSocket): Boolean {
        // The dot is appended to the target package, so a class such as target +
        // ".OpenSSLSocketImpl" matches, but a sibling package whose name merely begins with the
        // same text does not.
        return StringUtils.startsWith(sSLSocket.javaClass.getName(), (this.target as String) + ".")
    }

    /**
     * Requires a SettingsFragment target. When the fragment has no activity (detached), no dialog
     * is shown and the delegate is never handed on.
     */
    fun showErrorDialog(delegate: TaggedDelegate) {
        val settingsFragment = this.target as SettingsFragment
        val activity = settingsFragment.activity
        // The positive button gets a ClickDispatcher built with 10, the delegate and the fragment.
        if (activity != null) {
            UiUtils.showAlertDialog(settingsFragment.getLabel(2131953206, 2131953207), activity,
                positiveListener = ClickDispatcher(10, delegate, settingsFragment))
        }
    }

    override fun create(sSLSocket: SSLSocket): SocketAdapter {
        val socketClass: Class<*> = sSLSocket.javaClass
        var cls: Class<*> = socketClass
        // Walks up from the socket's runtime class until a class whose simple name is
        // OpenSSLSocketImpl is found, in any package. A socket two subclasses below it takes two
        // steps. Reaching the top of the hierarchy without a match throws AssertionError.
        while (cls.getSimpleName() != "OpenSSLSocketImpl") {
            cls = cls.getSuperclass()
                ?: throw AssertionError("No OpenSSLSocketImpl superclass of socket of type " + socketClass)
        }
        // The class found is an ancestor of the socket's class, so the cast to Class<in SSLSocket>
        // holds for this socket and is checked only by that reasoning.
        @Suppress("UNCHECKED_CAST")
        return AndroidSocketAdapter(cls as Class<in SSLSocket>)
    }

    /**
     * The result list itself is never read; the call only signals that the screen can be built.
     * kind 1 builds the AutoPay screen, and any other kind builds the notification inbox.
     */
    override fun onResult(result: List<*>) {
        when (this.kind) {
            1 -> {
                // Every binding!! in this branch throws if the fragment's view has already been
                // destroyed, so this branch must run while the view exists.
                val autoPayFragment = target as AutoPayFragment
                autoPayFragment.hideLoader()
                val binding = autoPayFragment.binding!!
                val constraintLayout = binding.containerView as ConstraintLayout
                AppUtils.show(constraintLayout)
                val h0 = autoPayFragment.getLabel(2131952399, 2131952404)
                (binding.titleView as SCMTextView).text = h0
                val h02 = autoPayFragment.getLabel(2131952416, 2131952417)
                (binding.descriptionView as SCMTextView).text = h02
                val h03 = autoPayFragment.getLabel(2131952426, 2131952429)
                (binding.secondaryView.titleText as SCMTextView).text = h03
                val cardBinding = binding.primaryView
                val h04 = autoPayFragment.getLabel(2131952459, 2131952461)
                (cardBinding.titleText as SCMTextView).text = h04
                val h05 = autoPayFragment.getLabel(2131952430, 2131952432)
                (cardBinding.actionButton as SCMButton).text = h05
                val h06 = autoPayFragment.getLabel(2131952509, 2131952510)
                (cardBinding.messageText as SCMTextView).text = h06
                val h07 = autoPayFragment.getLabel(2131952381, 2131952382)
                (cardBinding.noteText as SCMTextView).text = h07
                val binding1 = autoPayFragment.binding!!
                val binding3 = autoPayFragment.binding!!
                val description = binding3.descriptionView as SCMTextView
                val binding4 = autoPayFragment.binding!!
                val text: String = (binding4.descriptionView as SCMTextView).text.toString()
                val h08 = autoPayFragment.getLabel(2131952416, 2131952417)
                com.bumptech.glide.d_2.m(description, text, h08)
                val materialCardView = binding1.secondaryView.root as MaterialCardView
                // Both cards start hidden before initViews and loadData run.
                AppUtils.hide(materialCardView)
                val materialCardView2 = binding1.primaryView.root as MaterialCardView
                AppUtils.hide(materialCardView2)
                autoPayFragment.initViews()
                val binding5 = autoPayFragment.binding!!
                val sCMButton = binding5.primaryView.actionButton as SCMButton
                // The index tells AutoPayClickListener which control fired: 0 for the primary
                // card's button, 1 for the secondary card's icon.
                sCMButton.setOnClickListener(AutoPayClickListener(autoPayFragment, 0))
                val iconTextView2 = binding5.secondaryView.actionIcon as IconTextView
                iconTextView2.setOnClickListener(AutoPayClickListener(autoPayFragment, 1))
                // Data loading is started only after the texts and click listeners are in place.
                autoPayFragment.loadData()
            }
            else -> {
                val notificationInboxFragment = target as NotificationInboxFragment
                // The dialog is dismissed before the binding check, so it closes even when the
                // view is already gone.
                notificationInboxFragment.dismissDialog()
                // Labels that arrive after the view is gone are skipped; a new view loads them again.
                if (notificationInboxFragment.binding == null) return
                AppUtils.hide(notificationInboxFragment.binding!!.tvNoData)
                val binding = notificationInboxFragment.binding!!
                val recyclerView = binding.messageList
                recyclerView.setHasFixedSize(true)
                recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                recyclerView.setItemAnimator(DefaultItemAnimator())
                val spacing = SupportUtils.dimension(2131165386).toInt()
                recyclerView.addItemDecoration(SpacingItemDecoration(spacing, 1))
                val messages = notificationInboxFragment.messages
                // View type 1 is drawn by the fragment's message delegate and type 2 by the footer
                // delegate. The adapter is given the fragment's own messages list.
                val delegates = DelegateRegistry()
                delegates.register(1, notificationInboxFragment.createMessageDelegate())
                delegates.register(2, FooterDelegate(2))
                recyclerView.adapter = DelegateAdapter(messages, delegates)
                val binding1 = notificationInboxFragment.binding!!
                val scrollListener = ListScrollListener(notificationInboxFragment, 1)
                binding1.messageList.addOnScrollListener(scrollListener)
                // The inbox tab is always present and always first. The starred, sent and trash
                // tabs follow in that order, each only when its feature flag is enabled.
                val arrayList = ArrayList<NotificationType>()
                val h013 = StringResolver.resolve(2131954643, 2131954645)
                arrayList.add(NotificationType("MESSAGE_INBOX", -1, h013))
                if (AppUtils.isFeatureEnabled("Notification.Saved")) {
                    val h014 = StringResolver.resolve(2131954685, 2131954687)
                    arrayList.add(NotificationType("MESSAGE_STARRED", -1, h014))
                }
                if (AppUtils.isFeatureEnabled("Notification.Sent")) {
                    val h015 = StringResolver.resolve(2131954694, 2131954696)
                    arrayList.add(NotificationType("MESSAGE_SENT", -1, h015))
                }
                if (AppUtils.isFeatureEnabled("Notification.Trash")) {
                    val h016 = StringResolver.resolve(2131954704, 2131954706)
                    arrayList.add(NotificationType("MESSAGE_TRASHED", -1, h016))
                }
                if (arrayList.size > 0) {
                    // A previous selection is kept only if a tab with the same id exists now. For
                    // example, a stored MESSAGE_TRASHED with Notification.Trash disabled falls
                    // back to MESSAGE_INBOX.
                    if (notificationInboxFragment.hasSelectedType()) {
                        var match: NotificationType? = null
                        for (tabItem in arrayList) {
                            if (tabItem.id == notificationInboxFragment.selectedNotificationType.id) {
                                match = tabItem
                                break
                            }
                        }
                        if (match == null) {
                            notificationInboxFragment.selectedNotificationType = arrayList.first()
                        }
                    } else {
                        notificationInboxFragment.selectedNotificationType = arrayList.first()
                    }
                }
                val binding3 = notificationInboxFragment.binding!!
                val tabLayout = binding3.tlMessageType
                // Tabs are selected while they are being added, before the selection listener is
                // attached, so building the tabs does not fire it; onTypeSelected is called
                // directly below instead.
                for (tabItem in arrayList) {
                    val tab = tabLayout.newTab()
                    tab.setText(tabItem.displayName)
                    tab.setContentDescription(tabItem.displayName)
                    tab.setTag(tabItem)
                    tabLayout.addTab(tab)
                    if (tabItem.id == notificationInboxFragment.selectedNotificationType.id) {
                        tab.select()
                    }
                }
                AppUtils.styleTabs(tabLayout)
                tabLayout.addOnTabSelectedListener(notificationInboxFragment.tabSelectedListener)
                // Runs exactly once for the type settled on above, whether it was kept or reset.
                notificationInboxFragment.onTypeSelected(notificationInboxFragment.selectedNotificationType)
                notificationInboxFragment.showProgress()
                notificationInboxFragment.contactViewModel.loadCategoryList()
                val binding4 = notificationInboxFragment.binding!!
                val h017 = notificationInboxFragment.getLabel(2131954618, 2131954619)
                binding4.selectAllButton.text = h017
                val h018 = notificationInboxFragment.getLabel(2131954673, 2131954674)
                binding4.deleteButton.text = h018
                val h019 = notificationInboxFragment.getLabel(2131954709, 2131954710)
                binding4.emptyText.text = h019
                // Reads the selection after it has been reconciled, so only the sent tab hides the
                // filter card; every other tab shows it.
                val isSent = notificationInboxFragment.selectedNotificationType.id == "MESSAGE_SENT"
                val cardView2 = binding4.cvMessageFilter
                if (isSent) {
                    AppUtils.hide(cardView2)
                } else {
                    AppUtils.show(cardView2)
                }
                val binding5 = notificationInboxFragment.binding!!
                // The refresh spinner cycles theme, button, theme colours. Color.parseColor throws
                // IllegalArgumentException if either helper returns a string it cannot parse.
                val colors = intArrayOf(Color.parseColor(UiUtils.getThemeColor()), Color.parseColor(UiUtils.getButtonColor()),
                    Color.parseColor(UiUtils.getThemeColor()))
                val swipeRefreshLayout2 = binding5.swipeRefresh
                swipeRefreshLayout2.setColorSchemeColors(*colors)
                swipeRefreshLayout2.setOnRefreshListener(RefreshHandler(12, notificationInboxFragment, binding5))
                // The index tells MessageActionClickListener which control fired: 0 for the action
                // button, 1 for the start icon, 2 for the end icon.
                binding5.actionButton.setOnClickListener(MessageActionClickListener(notificationInboxFragment, 0))
                binding5.startIcon.setOnClickListener(MessageActionClickListener(notificationInboxFragment, 1))
                binding5.endIcon.setOnClickListener(MessageActionClickListener(notificationInboxFragment, 2))
                val checkedChangeListener =
                    notificationInboxFragment.checkedChangeDelegate.value
                binding5.filterSwitch.setOnCheckedChangeListener(checkedChangeListener)
            }
        }
    }

    /**
     * The preference is written before refreshTouchSwitch runs, and the failure path below writes
     * false in the same order.
     */
    override fun onAuthenticationSucceeded() {
        ViewFinder.put(true, "TOUCHENABBLED")
        (this.target as SettingsFragment).refreshTouchSwitch()
    }

    /**
     * Posts event 9 and then finishes the host activity. Nothing is finished if the fragment is
     * detached.
     */
    override fun onError(error: Throwable?, code: Int) {
        // The when has only an else branch, so every kind takes this path, and error and code are
        // never read.
        when (this.kind) {
            else -> {
                ScreenEvents.post(9)
                val activity = (this.target as RequestPaymentExtensionFragment).activity
                if (activity != null) {
                    activity.finish()
                }
            }
        }
    }

    override fun onAuthenticationFailed() {
        ViewFinder.put(false, "TOUCHENABBLED")
        (this.target as SettingsFragment).refreshTouchSwitch()
    }

    /** A prompt that ended in an error did not confirm the fingerprint either: stored as off. */
    override fun onAuthenticationError(errorCode: Int, errString: CharSequence) = onAuthenticationFailed()

    /**
     * The list argument is never read; kind alone decides which target type is expected and which
     * action runs.
     */
    override fun onItemsChanged(list: ArrayList<*>?) {
        var s: String? = null
        val currentTarget = this.target
        when (this.kind) {
            2 -> {
                // The password and checkbox are read only when the sheet has a listener. The sheet
                // is dismissed in every case, including when there is no listener.
                val sheet = currentTarget as PasswordBottomSheet
                val loginListener = sheet.listener
                if (loginListener != null) {
                    val passwordInput = sheet.passwordInput
                    // A missing password input becomes an empty password rather than null.
                    val password = AppUtils.orEmpty(if (passwordInput != null) passwordInput.currentText() else null)
                    val binding = sheet.binding!!
                    val checked = (binding.passwordLessCheckBox as SCMCheckBox).isChecked
                    val activity = loginListener as LoginActivity
                    // The checkbox choice is saved before performLogin is called. The listener is
                    // cast to LoginActivity, so a listener of any other type throws here.
                    ViewFinder.put(checked, "KEY_ENABLE_PASSWORD_LESS_LOGIN")
                    val userNameInput = activity.userNameInput
                    activity.performLogin((if (userNameInput != null) userNameInput.editText.text else null).toString(), password)
                }
                sheet.dismiss()
            }
            3 -> {
                (currentTarget as LoginActivity).startLogin()
            }
            17 -> {
                (currentTarget as ServiceAccountFragment).validateAccount()
            }
            else -> {
                // The text is read only when the search input exists; otherwise s stays null and
                // an empty string is submitted.
                val ticketSearchFragment = currentTarget as ContactUsFragment
                val searchInput = ticketSearchFragment.contactSearch
                if (searchInput != null) {
                    s = searchInput.currentText()
                }
                ticketSearchFragment.submitTicketNumber(AppUtils.orEmpty(s))
            }
        }
    }

    companion object {
        // Names that are too long are replaced by their MD5 hex digest.
        @JvmStatic
        fun cacheFileName(url: String, fileExtension: FileExtension, temp: Boolean): String {
            // For a temp name, ".temp" is joined in front of the extension, for example giving
            // ".temp.json" instead of ".json".
            var extension = fileExtension.extension
            if (temp) {
                extension = SupportUtils.concat(".temp", extension)
            }
            var name = url.replace(Regex("\\W+"), "")
            // Keeps the whole file name within 255 characters. With ".json" (5 characters) the
            // limit is 237, and 13 + 237 + 5 = 255 once the "lottie_cache_" prefix is added; with
            // ".temp.json" the limit is 232.
            val maxLength = 242 - extension.length
            if (name.length > maxLength) {
                val messageDigest = try {
                    MessageDigest.getInstance("MD5")
                } catch (e: NoSuchAlgorithmException) {
                    // When MD5 is unavailable, the name is cut to the limit instead of hashed, so
                    // long URLs that share their first maxLength characters share a file.
                    name = name.substring(0, maxLength)
                    return SupportUtils.concat("lottie_cache_", name, extension)
                }
                // After the regex the name holds only ASCII characters, so the default charset
                // does not change the bytes that are hashed.
                val digest = messageDigest.digest(name.toByteArray(Charset.defaultCharset()))
                val sb = StringBuilder()
                var i = 0
                while (i < digest.size) {
                    // %02x prints each byte, negative ones included, as two hex digits, so the
                    // 16-byte digest always becomes a 32-character name.
                    sb.append(String.format("%02x", digest[i]))
                    i++
                }
                name = sb.toString()
            }
            return SupportUtils.concat("lottie_cache_", name, extension)
        }
    }
}
