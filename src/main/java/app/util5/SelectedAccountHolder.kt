/*
 * Keeps the app's selected service account in one static field and keeps that field in step with
 * the stored account list. The same companion also holds unrelated static helpers for files, JSON
 * parsing, Volley and OkHttp responses, Firebase component ordering, emoji font lookup and
 * notification delegation. On first read, getCurrentAccount loads the stored accounts and picks
 * the default one, or else the last one. setCurrentAccount clears CacheStore, marks each account's
 * isSelected flag and rewrites the list through updateCurrentAccount, which can itself switch to
 * the default account. saveAccount stores one account in the background and refreshes the field
 * when the number matches the selected account. The private types at the end close streams
 * quietly, model graph nodes and keys for the dependency check, and set the notification delegate.
 */
package app.util5

import app.account2.CustomerAccount as AccountInfo
import app.account2.UtilityContact
import app.data.sync.clearServiceAddresses
import app.data.sync.upsertServiceAddress
import app.data.sync.upsertServiceAddresses
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.ColorStateListDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.android.volley.toolbox.PoolingByteArrayOutputStream
import app.constants.CacheStore
import net.ralmero.KmlStyleParser
import app.collections.ListUtils
import com.android.volley.toolbox.ByteArrayPool
import com.google.android.gms.tasks.TaskCompletionSource
import com.pelnelio.scm.module.switch_account.view.ServiceAccountActivity
import com.google.firebase.components.DependencyCycleException
import com.google.firebase.components.Component
import com.google.firebase.components.Qualified
import app.coroutines.CoroutineLauncher
import app.coroutines.CoroutineScopes
import coroutines2.IoDispatcher
import billing.history.HistoryDateRangeDialogFragment
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import app.result.EventBus
import androidx.core.provider.FontRequest
import resources.ResourceUtils
import app.payment.model.AccountResponse
import app.payment.model.HistoryDateRange
import okhttp3.Protocol
import java.io.BufferedReader
import java.io.File
import java.io.FileOutputStream
import java.io.FileReader
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.util.ArrayList
import java.util.HashMap
import java.util.HashSet
import java.util.Collections
import java.util.TreeSet
import logging.Logger
import android.app.NotificationManager
import com.android.volley.Cache.Entry as CacheRecord
import com.android.volley.Header
import com.android.volley.Request
import com.android.volley.VolleyLog
import com.android.volley.NetworkResponse
import org.json.JSONArray
import org.json.JSONObject
import app.binding2.PropertyAddress
import app.model2.UserSession
import model2.EfficiencyProgramData
import app.util.AppUtils

/**
 * The instance members are abstract view-drag callbacks that subclasses supply. All the account
 * and helper logic lives in the companion, so it is used without creating an instance.
 */
abstract class SelectedAccountHolder
{
    abstract fun clampViewPositionHorizontal(v: View, left: Int): Int

    abstract fun clampViewPositionVertical(v: View, top: Int): Int

    // Returns 0 unless overridden, so a subclass that does not override it reports no horizontal
    // drag range for any view.
    open fun getViewHorizontalDragRange(v: View): Int {
        return 0
    }

    open fun getViewVerticalDragRange(): Int {
        return 0
    }

    open fun onEdgeTouched(v: View, edgeFlags: Int) {
    }

    abstract fun onDragStateChanged(state: Int)

    abstract fun onViewPositionChanged(v: View, left: Int, top: Int)

    abstract fun onViewReleased(v: View, xvel: Float, yvel: Float)

    abstract fun tryCaptureView(v: View, pointerId: Int): Boolean

    companion object {
        @JvmField
        var currentAccount: AccountInfo? = null

        // The selected service account under the other names its callers use.
        var selectedAccount: AccountInfo?
            @JvmName("selectedAccountField") get() = currentAccount
            @JvmName("selectedAccountField") set(value) { currentAccount = value }
        /**
         * Like the other alias properties, this reads the field directly and does not trigger the
         * lazy load in getCurrentAccount, so it can return null where the accessor functions would
         * not.
         */
        var account: AccountInfo?
            get() = currentAccount
            set(value) { currentAccount = value }
        var cachedAccount: AccountInfo?
            get() = currentAccount
            set(value) { currentAccount = value }
        var selected: AccountInfo?
            @JvmName("selectedField") get() = currentAccount
            @JvmName("selectedField") set(value) { currentAccount = value }

        /**
         * Each accessor alias goes through getCurrentAccount, so calling any of them may load the
         * stored accounts when no account is selected yet.
         */
        @JvmStatic fun getSelectedAccount(): AccountInfo? = getCurrentAccount()
        @JvmStatic fun currentAccount(): AccountInfo? = getCurrentAccount()
        @JvmStatic fun getActiveAccount(): AccountInfo? = getCurrentAccount()
        @JvmStatic fun getCurrentAccountHolder(): AccountInfo? = getCurrentAccount()
        @JvmStatic fun setSelectedAccount(account: AccountInfo) = setCurrentAccount(account)
        @JvmStatic fun selectAccount(account: AccountInfo) = setCurrentAccount(account)
        @JvmStatic fun setSelected(account: AccountInfo) = setCurrentAccount(account)
        @JvmStatic fun updateAccount(account: AccountInfo) = saveAccount(account)
        @JvmStatic fun updateSelectedAccount(account: AccountInfo) = saveAccount(account)
        @JvmStatic fun setAccounts(accounts: List<AccountInfo>) = updateCurrentAccount(accounts)
        @JvmStatic fun update(accounts: List<AccountInfo>) = updateCurrentAccount(accounts)
        @JvmStatic fun createIntent(context: Context, moduleId: String, extras: Bundle?): Intent = createServiceAccountIntent(context, moduleId, extras)
        @JvmStatic fun getIntent(context: Context, moduleId: String, extras: Bundle?): Intent = createServiceAccountIntent(context, moduleId, extras)
        @JvmStatic fun show(fm: FragmentManager, historyFilter: HistoryDateRange, utilityType: String) = showHistoryDateRangeDialog(fm, historyFilter, utilityType)
        @JvmStatic fun propertyAddressOf(account: AccountInfo): PropertyAddress = mapAccountToDetails(account)

        /** The stored service accounts, read from the database. */
        suspend fun getAccounts(): List<AccountInfo> = app.data.sync.loadServiceAddresses()
        suspend fun loadAccounts(): List<AccountInfo> = app.data.sync.loadServiceAddresses()

        @JvmStatic
        fun setCurrentAccount(account: AccountInfo) {
            // Clears the cache key and its entries before the field changes, so nothing cached
            // under the previous account survives the switch.
            CacheStore.cacheKey = ""
            CacheStore.entries.clear()
            currentAccount = account
            // The unchecked cast requires every loaded element to be an AccountInfo; an element of
            // another type fails later, when it is used as one.
            var accountList = ResourceUtils.loadAccounts(2, null, IoDispatcher.context) as List<AccountInfo>
            for (account2 in accountList)
            {
                // Marks exactly the accounts whose service account number equals the new
                // selection. If two accounts share that number, both end up marked.
                account2.isSelected = account2.getServiceAccountNumber() == currentAccount!!.getServiceAccountNumber()
            }

            // Rewrites the stored list with the updated flags. Because the new account is already
            // in the field, updateCurrentAccount normally finds it in the list and does not switch
            // to another account.
            updateCurrentAccount(accountList)
            // Event 0 is sent only after the field and the stored list are both updated, so
            // listeners that read the selection see the new account.
            EventBus.sendEvent(0)
        }

        @JvmStatic
        fun showHistoryDateRangeDialog(fm: FragmentManager, historyFilter: HistoryDateRange, utilityType: String)
        {
            val dialog = HistoryDateRangeDialogFragment()
            val bundle = Bundle()
            bundle.putParcelable("com.pelnelio.scm.FILTER", historyFilter)
            if (AppUtils.isNotBlankValue(utilityType)) {
                bundle.putString("com.pelnelio.scm.USAGE_UTILITY_TYPE", utilityType)
            }
            dialog.setArguments(bundle)
            val existing: Fragment? = fm.findFragmentByTag("HistoryDateRangeDialogFragment")
            // Shows the dialog only when no fragment with this tag is currently added. A second
            // call while the dialog is open does nothing, and a leftover fragment that is no
            // longer added does not block it.
            if (existing == null || !existing.isAdded) {
                dialog.show(fm, "HistoryDateRangeDialogFragment")
            }
        }

        @JvmStatic
        fun parseUtilityContacts(jsonArray: JSONArray): ArrayList<UtilityContact> {
            val contactList = ArrayList<UtilityContact>()
            val length = jsonArray.length()
            for (i in 0 until length) {
                if (jsonArray.opt(i) is JSONObject) {
                    val obj = jsonArray.optJSONObject(i)
                    val utilityContact = UtilityContact()
                    utilityContact.utilityId = obj.optInt("utilityId")
                    utilityContact.companyName = AppUtils.normalize(obj.optString("companyName"))
                    utilityContact.emailAddress = AppUtils.normalize(obj.optString("emailAddress"))
                    utilityContact.supportPhoneNumber = AppUtils.normalize(obj.optString("supportPhoneNumber"))
                    contactList.add(utilityContact)
                }
            }
            return contactList
        }

        @JvmStatic
        fun writeStringToFile(file: File, data: String) {
            var fos: FileOutputStream? = null
            try {
                fos = FileOutputStream(file)
                fos.write(data.toByteArray(Charsets.UTF_8))
            } catch (e: Exception) {
                Logger.error(SelectedAccountHolder::class.java, e)
            } finally {
                DeviceInfoHelper.closeQuietly(SelectedAccountHolder::class.java, fos)
            }
        }

        @JvmStatic
        fun deleteCachedConfigFile(localConfigFile: File): Boolean {
            var deleted = false
            try {
                if (localConfigFile.exists()) {
                    Logger.debug(0, SelectedAccountHolder::class.java, "deleting CachedConfigDataFromDisk")
                    deleted = localConfigFile.delete()
                }
            } catch (ex: Exception) {
                Logger.error(SelectedAccountHolder::class.java, ex)
            }
            return deleted
        }

        @JvmStatic
        fun anyFileExists(filename: String, fileArray: Array<String>?): Boolean {
            if (fileArray != null) {
                val addSeparator = !filename.isEmpty()
                for (file in fileArray) {
                    if ((if (addSeparator) File(file, filename) else File(file)).exists()) {
                        return true
                    }
                }
            }
            return false
        }

        @JvmStatic
        fun readFileToString(file: File): String {
            var raf: RandomAccessFile? = null
            return try {
                raf = RandomAccessFile(file, "r")
                // The buffer is sized from the file length converted to Int, so the whole file is
                // read in one readFully call. A failure is logged and yields an empty string, so a
                // failed read looks the same as an empty file.
                val buffer = ByteArray(raf.length().toInt())
                raf.readFully(buffer)
                String(buffer, Charsets.UTF_8)
            } catch (e: Exception) {
                Logger.error(SelectedAccountHolder::class.java, e)
                ""
            } finally {
                DeviceInfoHelper.closeQuietly(SelectedAccountHolder::class.java, raf)
            }
        }

        @JvmStatic
        fun readLinesFromFile(file: File): String? {
            val buffer = StringBuilder()
            var defaultConfigData: String? = null
            var br: BufferedReader? = null
            try {
                // readLine drops line breaks, so the lines are joined with no separator. For
                // example, "a\nb" becomes "ab".
                br = BufferedReader(FileReader(file))
                var line: String?
                while (br.readLine().also { line = it } != null) {
                    buffer.append(line)
                }
            } catch (e: IOException) {
                // On an IOException, -403 is appended after whatever was read, so a failed read
                // still returns a non-null string. Only a readable empty file gives null.
                buffer.append(-403)
                Logger.error(SelectedAccountHolder::class.java, e)
            } finally {
                DeviceInfoHelper.closeQuietly(SelectedAccountHolder::class.java, br)
            }
            if (buffer.toString().isNotEmpty()) {
                defaultConfigData = buffer.toString()
            }
            return defaultConfigData
        }

        @JvmStatic
        fun findEmojiFontProvider(context: Context): FontRequestEmojiCompatConfig? {
            val pm = context.packageManager
            KmlStyleParser.checkNotNull(pm, "Package manager required to locate emoji font provider")
            var providerInfo: ProviderInfo? = null
            // Asks the package manager for content providers that answer the emoji-font load
            // action. Matching is done with flags 0.
            val resolveInfos: List<ResolveInfo> = pm.queryIntentContentProviders(Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)
            // Take the first provider that belongs to a system app.
            for (resolveInfo in resolveInfos) {
                val info = resolveInfo.providerInfo ?: continue
                val applicationInfo = info.applicationInfo
                // Only a provider whose owning app has FLAG_SYSTEM set is accepted. Providers from
                // apps the user installed are skipped, even if they come first.
                if (applicationInfo != null && (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM) == ApplicationInfo.FLAG_SYSTEM) {
                    providerInfo = info
                    break
                }
            }
            var emojiProvider: FontRequest? = null
            if (providerInfo != null) {
                try {
                    val authority = providerInfo!!.authority
                    val packageName = providerInfo!!.packageName
                    // The provider package's signing certificates are read so that the FontRequest
                    // can check the provider against them. All certificates go into one inner
                    // list, which is the single certificate set given to FontRequest.
                    val packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
                    val signatures: MutableList<ByteArray> = ArrayList<ByteArray>()
                    for (i in packageInfo.signatures!!.indices) {
                        signatures.add(packageInfo.signatures!![i].toByteArray())
                    }
                    emojiProvider = FontRequest(authority, packageName, "emojicompat-emoji-font", Collections.singletonList(signatures))
                } catch (e: PackageManager.NameNotFoundException) {
                    // If the package disappears between the query and this lookup, the error is
                    // logged and the method returns null, the same as when no system provider
                    // exists.
                    Log.wtf("emoji2.text.DefaultEmojiConfig", e)
                }
            }
            return if (emojiProvider != null) FontRequestEmojiCompatConfig(context, emojiProvider) else null
        }

        /** The payment profile request of [account] (BillingFragment2's name). */
        @JvmStatic
        fun createProfileRequest(account: AccountInfo): PropertyAddress = mapAccountToDetails(account)

        @JvmStatic
        fun mapAccountToDetails(account: AccountInfo): PropertyAddress {
            val propertyAddress = PropertyAddress()
            propertyAddress.primaryLayout = account.getServiceAccountNumber()
            propertyAddress.secondaryLayout = account.getCustomerNumber()
            propertyAddress.town = account.getCity()
            propertyAddress.lotNumber = account.stateAbbr
            propertyAddress.streetNumber = account.getAddress1()
            propertyAddress.streetName = account.getAddress2()
            propertyAddress.state = account.getState()
            propertyAddress.postalCode = if (account.countryAbbr == "USA") "US" else account.countryAbbr
            propertyAddress.county = account.getZipCode()
            propertyAddress.setPropertyType(account.customerType.toString())
            // Both branches set streetDirection and unitSuffix the same way. Only when accountType
            // is not 1 is directAddress also set, to the last name.
            if (account.accountType == 1) {
                propertyAddress.streetDirection = account.firstName
                propertyAddress.unitSuffix = account.lastName
            } else {
                propertyAddress.streetDirection = account.firstName
                propertyAddress.unitSuffix = account.lastName
                propertyAddress.directAddress = account.lastName
            }
            propertyAddress.country = account.label
            return propertyAddress
        }

        @JvmStatic
        fun tipToBundle(power: EfficiencyProgramData): Bundle {
            val bundle = Bundle()
            val obj = JSONObject()
            obj.put("programId", power.name)
            obj.put("title", power.label)
            obj.put("description", power.description)
            obj.put("MaxSaving", power.balance)
            obj.put("UsersEnrolled", power.randomSeed)
            obj.put("TipType", power.accountType.name)
            obj.put("AddedToGoal", power.flagged)
            obj.put("likeByUser", power.enabled)
            obj.put("likeCount", power.secondToken)
            obj.put("viewCount", power.firstToken)
            obj.put("ThumbImageUrl", power.imageUrl)
            obj.put("imageURL", power.altImageUrl)
            val jsonObject = obj.toString()
            bundle.putString("com.pelnelio.scm.TIP", jsonObject)
            return bundle
        }

        @JvmStatic
        fun createServiceAccountIntent(context: Context, moduleId: String, extras: Bundle?): Intent {
            // The module id is always set. Extras are copied in afterwards, so an extra with the
            // same key as the module id replaces it.
            val intent = Intent(context, ServiceAccountActivity::class.java)
            intent.putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
            extras?.let { intent.putExtras(it) }
            return intent
        }

        @JvmStatic
        fun updateCurrentAccount(serviceAddressList: List<AccountInfo>) {
            val context = IoDispatcher.context
            CoroutineLauncher.runBlockingOn(context) { clearServiceAddresses() }
            CoroutineLauncher.runBlockingOn(context) { upsertServiceAddresses(serviceAddressList) }
            // After the write, the selection changes only if a default account exists and either
            // nothing is selected or the selected number is missing from the new list. For
            // example, if the list is A (default) and B and the selection is C, the selection
            // becomes A. If the selection is B, it stays B.
            val defaultServiceAddress = serviceAddressList.firstOrNull<AccountInfo> { it.getDefaultAccount() }
            val matchingServiceAddress = serviceAddressList.firstOrNull<AccountInfo> { it.getServiceAccountNumber() == currentAccount?.getServiceAccountNumber() }
            if (defaultServiceAddress != null) {
                if (currentAccount == null || matchingServiceAddress == null) {
                    setCurrentAccount(defaultServiceAddress)
                }
            }
        }

        // Links component nodes through their direct dependencies and fails when a cycle remains.
        @JvmStatic
        fun resolveComponentDependencies(registrars: ArrayList<Component<*>>) {
            val componentCount = registrars.size
            // Nodes are grouped by the interface they provide and by whether they contribute to a
            // set. A component with isValue true gets a key with isSet false, and a second
            // provider for that key throws at once. Components with isValue false share a set key,
            // so any number may provide it.
            val requirementsMap: MutableMap<DependencyKey, MutableSet<ComponentNode>> = HashMap(componentCount)
            for (registrar in registrars) {
                val candidate = ComponentNode(registrar)
                for (anInterface in registrar.providedInterfaces) {
                    val env = !registrar.isValue
                    val key = DependencyKey(anInterface, env)
                    if (!requirementsMap.containsKey(key)) {
                        requirementsMap[key] = HashSet<ComponentNode>()
                    }
                    if (!requirementsMap[key]!!.isEmpty()) {

                        if (!env) {
                            throw IllegalArgumentException("Multiple components provide ${anInterface}.")
                        }
                    }
                    requirementsMap[key]!!.add(candidate)
                }
            }
            for (list in requirementsMap.values) {
                for (node in list) {
                    // Only direct-injection dependencies add edges. Each one links this node to
                    // every provider under the matching key, and a key with no provider adds no
                    // edge.
                    for (dependency in node.component.dependencies) {
                        if (dependency.isDirectInjection) {
                            val type = if (dependency.isSet) 1 else 0
                            val dependencyKey = DependencyKey(dependency.`interface`, type != 0)
                            val pending = requirementsMap[dependencyKey]
                            if (pending != null) {
                                for (m in pending) {
                                    node.dependencies.add(m)
                                    m.dependents.add(node)
                                }
                            }
                        }
                    }
                }
            }
            val iter: MutableSet<ComponentNode> = HashSet()
            for (list in requirementsMap.values) {
                iter.addAll(list)
            }
            // This is a topological pass that starts from nodes no other node depends on. Example:
            // if A needs B and B needs C, the pass starts at A. Removing A leaves B with no
            // dependents, and removing B frees C, so visited reaches 3.
            val groupNames: MutableSet<ComponentNode> = HashSet()
            for (node in iter) {
                if (node.dependents.isEmpty()) {
                    groupNames.add(node)
                }
            }
            var visited = 0
            while (!groupNames.isEmpty()) {
                val node: ComponentNode = groupNames.iterator().next()
                groupNames.remove(node)
                ++visited
                for (dependent in node.dependencies) {
                    // This removes edges from the graph itself, so the nodes cannot be reused for
                    // another check after the method returns.
                    dependent.dependents.remove(node)
                    if (dependent.dependents.isEmpty()) {
                        groupNames.add(dependent)
                    }
                }
            }
            // The visited count is compared with the number of registrars. The nodes reported are
            // those that still have both dependents and dependencies left, meaning the ones caught
            // in or between cycles.
            if (visited != registrars.size) {
                val candidates: MutableList<Component<*>> = ArrayList()
                for (node in iter) {
                    if (!node.dependents.isEmpty() && !node.dependencies.isEmpty()) {
                        candidates.add(node.component)
                    }
                }
                throw DependencyCycleException(candidates)
            }
        }

        @JvmStatic
        @Throws(IOException::class)
        fun parseProtocol(protocol: String?): Protocol {
            // Matching is exact and case-sensitive. For example, "HTTP/1.1" or a null value throws
            // an IOException that quotes the input.
            return when (protocol) {
                "http/1.0" -> Protocol.HTTP_1_0
                "http/1.1" -> Protocol.HTTP_1_1
                "h2_prior_knowledge" -> Protocol.H2_PRIOR_KNOWLEDGE
                "h2" -> Protocol.HTTP_2
                "spdy/3.1" -> Protocol.SPDY_3
                "quic" -> Protocol.QUIC
                else -> throw IOException("Unexpected protocol: $protocol")
            }
        }

        @JvmStatic
        fun drawableToColorStateList(drawable: Drawable?): ColorStateList? {
            // A ColorDrawable becomes a list with one color for every state. A
            // ColorStateListDrawable returns its own list. Any other drawable, and null, gives
            // null.
            return when (drawable) {
                is ColorDrawable -> {
                    ColorStateList.valueOf(drawable.color)
                }
                is ColorStateListDrawable -> {
                    drawable.colorStateList
                }
                else -> {
                    null
                }
            }
        }

        @JvmStatic
        fun getCurrentAccount(): AccountInfo? {
            // The stored accounts are loaded only while no account is selected. The first account
            // flagged as default wins, and if none is flagged, ListUtils.lastItem picks the
            // account. For example, with [A, B (default), C] the result is B, and with [A, C] it
            // is C. The choice is then kept in the field.
            if (currentAccount == null) {
                val accounts = ResourceUtils.loadAccounts(2, null, IoDispatcher.context) as List<AccountInfo>
                var tempAccount: AccountInfo? = null
                val iterator: Iterator<*> = accounts.iterator()

                while (iterator.hasNext()) {
                    val account = iterator.next() as AccountInfo
                    if (account.getDefaultAccount()) {
                        tempAccount = account
                        break
                    }
                }

                if (tempAccount == null) {
                    tempAccount = ListUtils.lastItem(accounts)
                }
                currentAccount = tempAccount
            }
            return currentAccount
        }

        @JvmStatic
        fun createNotModifiedResponse(request: Request<*>, requestStartTimeMs: Long, mergedHeaders: List<Header>): NetworkResponse {
            val entry: CacheRecord? = request.getCacheEntry()
            if (entry == null) {
                return NetworkResponse(304, null, true, requestStartTimeMs, mergedHeaders)
            } else {
                // Header names are compared case-insensitively, so a fresh header always wins over
                // a cached one. For example, if the given headers include ETag, a cached etag is
                // dropped, while a cached Content-Type that is not in the given headers is added.
                val headerNames: MutableSet<String> = TreeSet(String.CASE_INSENSITIVE_ORDER)
                if (!mergedHeaders.isEmpty()) {
                    for (header in mergedHeaders) {
                        headerNames.add(header.name)
                    }
                }

                val adjustedHeaders: MutableList<Header> = ArrayList(mergedHeaders)
                val cachedHeaders = entry.allResponseHeaders
                // The cached header list is preferred. The older name-to-value map is consulted
                // only when that list is null; an empty list means neither source adds anything.
                if (cachedHeaders != null) {
                    if (!cachedHeaders.isEmpty()) {
                        for (cachedHeader in entry.allResponseHeaders) {
                            if (!headerNames.contains(cachedHeader.name)) {
                                adjustedHeaders.add(cachedHeader)
                            }
                        }
                    }
                } else if (!entry.responseHeaders.isEmpty()) {
                    for (headerEntry in entry.responseHeaders.entries) {
                        if (!headerNames.contains(headerEntry.key)) {
                            adjustedHeaders.add(Header(headerEntry.key as String, headerEntry.value as String))
                        }
                    }
                }

                return NetworkResponse(
                    304, entry.data,
                    true, requestStartTimeMs, adjustedHeaders
                )

            }
        }

        // Maps a single-bit type flag (1 .. 256) to its bit position.
        @JvmStatic
        fun typeToIndex(type: Int): Int {
            // Each accepted input is a single power of two, and the result is its bit position.
            // For example, 16 gives 4. Any other value, such as 3 or 512, throws.
            return when (type) {
                1 -> {
                    0
                }
                2 -> {
                    1
                }
                4 -> {
                    2
                }
                8 -> {
                    3
                }
                16 -> {
                    4
                }
                32 -> {
                    5
                }
                64 -> {
                    6
                }
                128 -> {
                    7
                }
                256 -> {
                    8
                }
                else -> throw IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=$type")
            }
        }

        @JvmStatic
        fun setupNotificationDelegation(context: Context) {
            // Returns early once the task has recorded its flag. The task writes that flag only on
            // API 29 and above, so on older devices this check runs again on every call.
            if (context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE)
                    .getBoolean("proxy_notification_initialized", false)
            ) {
                return
            }

            // Delegation stays enabled unless the manifest meta-data turns it off.
            var notificationDelegationEnabled = true
            // The manifest lookup uses the application context's package. If the package cannot be
            // found, delegation stays enabled.
            try {
                val applicationContext = context.applicationContext
                val packageManager = applicationContext.packageManager
                if (packageManager != null) {
                    val applicationInfo = packageManager.getApplicationInfo(
                        applicationContext.packageName, PackageManager.GET_META_DATA
                    )
                    if (applicationInfo != null) {
                        val metaData = applicationInfo.metaData
                        if (metaData != null && metaData.containsKey("firebase_messaging_notification_delegation_enabled")) {
                            notificationDelegationEnabled = metaData.getBoolean("firebase_messaging_notification_delegation_enabled")
                        }
                    }
                }
            } catch (e: PackageManager.NameNotFoundException) {
                notificationDelegationEnabled = true
            }

            val initialDelayTask = TaskCompletionSource<Void>()
            // The task runs on the calling thread, not on a background thread, so the delegate and
            // the stored flag are set before this method returns.
            NotificationDelegationTask(context, notificationDelegationEnabled, initialDelayTask).run()
            initialDelayTask.task
        }

        @JvmStatic
        @Throws(IOException::class)
        fun readStreamToBytes(`in`: InputStream, contentLength: Int, pool: ByteArrayPool): ByteArray {
            val bytes = PoolingByteArrayOutputStream(pool, contentLength)
            var buffer: ByteArray? = null
            try {
                buffer = pool.getBuf(1024)
                var count: Int
                while (`in`.read(buffer).also { count = it } != -1) {
                    bytes.write(buffer, 0, count)
                }
                return bytes.toByteArray()
            } finally {
                // The finally block runs on success and on failure. It closes the input stream and
                // only logs a close error, then returns the borrowed buffer to the pool and closes
                // the output stream.
                try {
                    // Close the InputStream.
                    `in`.close()
                } catch (e: IOException) {
                    VolleyLog.v("Error occurred when closing InputStream")
                }
                pool.returnBuf(buffer)
                bytes.close()
            }
        }

        @JvmStatic
        fun saveAccount(account: AccountInfo) {
            // The database write is launched and not awaited, so the stored row may still hold the
            // old values when this method returns.
            CoroutineLauncher.launch(CoroutineScopes.create(IoDispatcher.context), null, { upsertServiceAddress(account) }, 3)
            val accountNumber = account.getServiceAccountNumber()
            // The in-memory selection is replaced only when the saved account has the selected
            // account's number. Saving any other account leaves the selection unchanged, although
            // this call may first load a selection if none exists.
            val selectedAccount = getCurrentAccount()
            if (accountNumber == selectedAccount?.getServiceAccountNumber()) {
                currentAccount = account
            }
        }

        @JvmStatic
        fun parseBillInfo(job: JSONObject): AccountResponse {
            val billInfo = AccountResponse()
            billInfo.accountNumber = ""
            billInfo.invoiceId = ""
            billInfo.invoiceDate = ""
            billInfo.dueDate = ""
            billInfo.accountNumber = job.optString("accountNumber")
            billInfo.invoiceId = job.optString("invoiceId")
            // The JSON key billDate fills invoiceDate. Several of the other keys read here are
            // read but not stored.
            billInfo.invoiceDate = job.optString("billDate")
            job.optString("billingDays")
            billInfo.dueDate = job.optString("dueDate")
            billInfo.currentCharges = job.optDouble("currentCharges")
            billInfo.totalAmountDue = job.optDouble("totalAmountDue")
            job.optString("currency")
            job.optDouble("pastDueAmount")
            job.optString("billStartDate")
            job.optString("billEndDate")
            job.optDouble("paymentReceived")
            job.optString("paymentReceivedDate")
            billInfo.previousBalance = job.optDouble("previousBalance")
            job.optDouble("remainingBalance")
            billInfo.lateCharges = job.optDouble("lateCharges")
            job.optString("status")
            var extension: JSONObject? = job.optJSONObject("extension")
            if (extension == null) {
                extension = JSONObject()
            }
            extension.optString("BatchDate")
            extension.optDouble("PowerUsage")
            extension.optDouble("PowerCharges")
            extension.optDouble("EnergyShare")
            extension.optString("DiscDate")
            return billInfo
        }

        @JvmStatic
        fun parseUserProfile(array: JSONObject): UserSession {
            val info = UserSession()
            info.uuid = ""
            info.firstName = ""
            info.middleName = ""
            info.lastName = ""
            info.email = ""
            info.userName = ""
            info.phoneNumber = ""
            info.secondaryPhone = ""
            info.deviceId = ""
            info.languageCode = ""
            // The whole JSON object is kept in rawJson, so fields not copied below can still be
            // read from it later.
            info.rawJson = array
            info.uuid = array.optString("uuid")
            info.firstName = array.optString("firstName")
            info.middleName = array.optString("middleName")
            info.lastName = array.optString("lastName")
            info.email = array.optString("email")
            info.userName = array.optString("userName")
            array.optString("personas")
            info.tfaEnabled = array.optBoolean("tfa", false)
            // phoneNumber takes priority. primaryPhone is used only when phoneNumber is absent,
            // and with neither key present the phone number stays empty.
            if (array.has("phoneNumber")) {
                info.phoneNumber = ResourceUtils.optStringChecked(array, "phoneNumber", "<set-?>")
            } else if (array.has("primaryPhone")) {
                info.phoneNumber = ResourceUtils.optStringChecked(array, "primaryPhone", "<set-?>")
            }
            array.optInt("primaryPhoneType", /* default= */0)
            info.secondaryPhone = AppUtils.normalize(array.optString("secondaryPhone"))
            array.optInt("secondaryPhoneType", 0)
            info.deviceId = AppUtils.normalize(array.optString("deviceId"))
            val optInt = array.optInt("defaultPersona")
            // optInt returns 0 for a missing key as well, so a profile with no defaultPersona also
            // triggers this setting update.
            if (optInt == 0) {
                AppUtils.updateSetting(1, "1")
            }
            // Falls back to EN_US only when languageCode is missing from the JSON.
            info.languageCode = array.optString("languageCode", "EN_US")
            array.optBoolean("isAuthenticatorAppEnabled", false)
            array.optString("lastLogin")
            array.optString("alternateEmail")
            return info
        }
    }
}

/** Closes a stream, logging (under the caller's class) a failure to close. */
private object DeviceInfoHelper {
    /**
     * A null closeable is skipped. Only an IOException from close is caught and logged under the
     * caller's class; other exceptions propagate.
     */
    fun closeQuietly(source: Class<*>, closeable: java.io.Closeable?) {
        try {
            closeable?.close()
        } catch (e: IOException) {
            Logger.error(source, e)
        }
    }
}

/** A component of the Firebase component graph, with the components it needs and those that need it. */
private class ComponentNode(val component: Component<*>) {
    /**
     * Holds the nodes that provide what this component directly needs. The set of dependents
     * shrinks during the ordering pass in resolveComponentDependencies.
     */
    val dependencies: MutableSet<ComponentNode> = HashSet()
    val dependents: MutableSet<ComponentNode> = HashSet()
}

/** An interface that components provide, as one instance or as a member of a set. */
private data class DependencyKey(val anInterface: Qualified<*>, val isSet: Boolean)

/**
 * Makes Google Play services the delegate of this app's notifications (Android 10 and later), or
 * takes the delegation back when it is turned off, then records that it was set up.
 */
private class NotificationDelegationTask(
    private val context: Context,
    private val enabled: Boolean,
    private val done: TaskCompletionSource<Void>
) : Runnable {
    /**
     * Below API 29 the only effect is completing the task. When enabled is false, the delegate is
     * cleared only if it is Google Play services, so a delegate set by anything else is left
     * alone.
     */
    override fun run() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= 29) {
                val manager = context.getSystemService(NotificationManager::class.java) ?: return
                if (enabled) {
                    manager.notificationDelegate = "com.google.android.gms"
                } else if ("com.google.android.gms" == manager.notificationDelegate) {
                    manager.notificationDelegate = null
                }
                context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE).edit()
                    .putBoolean("proxy_notification_initialized", true).apply()
            }
        } finally {
            // The task is completed in finally, so waiters are released even on an early return or
            // an exception.
            done.trySetResult(null)
        }
    }
}
