/*
 * One class plays many unrelated roles, chosen by the integer type that each constructor sets.
 * Every role shares four loose slots, primary, secondary, flag and owner, and stores different
 * objects in them. The roles include a lazily cached preference string, Firebase messaging
 * auto-init state, journal and disk-cache editors, a Custom Tabs intent builder, a labelled pair,
 * and a keyed tracker of resource references. Each method assumes one role and casts the slots to
 * match, so calling it on an instance of another role fails with a ClassCastException.
 */
package app.util.helpers

import actions.EditorFailureAction
import android.app.ActivityOptions
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import callbacks.ForwardingCallback
import cards.CardInfo
import com.google.firebase.messaging.FirebaseMessaging
import common.Checks
import components.EventBus
import customtabs.LocaleHelper
import customtabs.OptionsHelper
import customtabs.ShareIdentityHelper
import diskcache.CacheEntry
import diskcache.DiskCache
import engine.HeldResource
import engine.ReleaseListener
import engine.ResourceEngine
import engine.ResourceReference
import engine.WorkerThreadFactory
import intents.IntentBundle
import journal.GuardedSink
import journal.JournalCache
import journal.JournalEntry
import listeners.ChangeHandler
import metadata.MetadataStore
import observers.ValueSource
import resourcekeys.ResourceKey
import sinks.DataSink
import sinks.DiscardingSink
import sqlite.OpenCallback
import subscriptions.Subscriber
import tabs.ColorSettings
import transforms.ValueMapper
import userkeys.KeyValueMap
import java.io.File
import java.io.FileNotFoundException
import java.lang.ref.ReferenceQueue
import java.util.concurrent.Executor
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicMarkableReference
import java.util.concurrent.atomic.AtomicReference

class CustomTabsBuilder {
    // Selects which role this instance plays; the other fields are read according to it.
    @JvmField
    val type: Int

    /**
     * Holds the role's main object: a preference key, an Intent, the key-to-reference map, a
     * mapper, a key map, a database name, a subscriber, or a cache entry.
     */
    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    /**
     * Means something different per role: value already read, editor finished, instant apps
     * enabled, large key map, or no-backup directory.
     */
    @JvmField
    var flag: Boolean = false

    @JvmField
    var owner: Any? = null

    /**
     * Preference role: primary is the key, and secondary caches the value that read() loads the
     * first time it runs. Checks rejects an empty key before anything is stored.
     */
    constructor(store: PreferenceStore?, key: String) {
        type = 0
        owner = store
        Checks.checkNotEmpty(key)
        primary = key
    }

    /**
     * Type 5 starts with two empty label strings, and type 8 starts a VIEW intent with instant
     * apps enabled. Any other type becomes the reference tracker. That construction creates its
     * own single-thread executor and submits TaskRunnable(this, 7) before returning.
     */
    constructor(type: Int) {
        this.type = type
        when (type) {
            5 -> {
                primary = ""
                secondary = ""
                return
            }
            8 -> {
                primary = Intent("android.intent.action.VIEW")
                secondary = ColorSettings(0)
                flag = true
                return
            }
            else -> {
                val executor: Executor = Executors.newSingleThreadExecutor(WorkerThreadFactory())
                primary = HashMap<Any?, Any?>()
                // Handed to every ResourceReference that activate creates.
                secondary = ReferenceQueue<Any?>()
                flag = false
                executor.execute(TaskRunnable(this, 7))
                return
            }
        }
    }

    constructor(source: ValueSource?, mapper: ValueMapper?) {
        type = 6
        owner = ForwardingCallback(this, 1)
        secondary = source
        primary = mapper
    }

    /**
     * The large flag chooses the KeyValueMap capacity, 8192 or 1024. The map starts unmarked
     * inside the AtomicMarkableReference.
     */
    constructor(metadata: MetadataStore?, large: Boolean) {
        type = 7
        owner = metadata
        secondary = AtomicReference<Any?>(null)
        flag = large
        val keys = KeyValueMap(if (large) 8192 else 1024)
        primary = AtomicMarkableReference(keys, false)
    }

    constructor(context: Context, name: String?, callback: OpenCallback?, useNoBackupDirectory: Boolean) {
        type = 2
        secondary = context
        primary = name
        owner = callback
        flag = useNoBackupDirectory
    }

    constructor(messaging: FirebaseMessaging?, subscriber: Subscriber?) {
        type = 1
        owner = messaging
        primary = subscriber
    }

    /**
     * For an entry that is not yet readable, secondary records which of the cache's valueCount
     * values this edit has written. Readable entries get no array.
     */
    constructor(cache: DiskCache, entry: CacheEntry) {
        type = 3
        owner = cache
        primary = entry
        secondary = if (entry.readable) null else BooleanArray(cache.valueCount)
    }

    /**
     * Journal editors track exactly two values, so newSink accepts only index 0 or 1 for a new
     * entry.
     */
    constructor(cache: JournalCache, entry: JournalEntry) {
        type = 9
        owner = cache
        primary = entry
        secondary = if (entry.readable) null else BooleanArray(2)
    }

    /**
     * Type 3 finishes the disk-cache edit as failed. Every other type is treated as a journal
     * editor: under the cache lock it throws if already finished, completes the edit only while it
     * is still the entry's current editor, and then marks itself finished, so a second call
     * throws.
     */
    fun abort() {
        when (type) {
            3 -> {
                DiskCache.completeEdit(owner as DiskCache, this, false)
                return
            }
            else -> {
                val cache = owner as JournalCache
                synchronized(cache) {
                    check(!flag)
                    if ((primary as JournalEntry).currentEditor == this) {
                        cache.completeEdit(this, false)
                    }
                    flag = true
                }
                return
            }
        }
    }

    /**
     * Replacing a key's reference nulls and clears the displaced one. That keeps its resource from
     * being handed back later through cleanupReference.
     */
    @Synchronized
    fun activate(key: ResourceKey, resource: HeldResource) {
        val reference = ResourceReference(key, resource, secondary as ReferenceQueue<Any?>, flag)
        val previous = (primary as HashMap<Any?, Any?>).put(key, reference) as ResourceReference?
        if (previous != null) {
            previous.resource = null
            previous.clear()
        }
    }

    /**
     * Fills the intent in a fixed order: session extra, instant-apps flag, toolbar colour, share
     * state, Accept-Language header, then start options. The session key is added with a null
     * binder only when absent, because Custom Tabs intents must carry that extra.
     */
    fun build(): IntentBundle {
        val intent = primary as Intent
        val hasExtra = intent.hasExtra("android.support.customtabs.extra.SESSION")
        if (!hasExtra) {
            val sessionBundle = Bundle()
            sessionBundle.putBinder("android.support.customtabs.extra.SESSION", null)
            intent.putExtras(sessionBundle)
        }
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", flag)
        // When no toolbar colour is set, an empty bundle is merged and the intent carries no
        // colour.
        val toolbarColor = (secondary as ColorSettings).toolbarColor as Int?
        val colorBundle = Bundle()
        if (toolbarColor != null) {
            colorBundle.putInt("android.support.customtabs.extra.TOOLBAR_COLOR", toolbarColor)
        }
        intent.putExtras(colorBundle)
        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0)
        val sdkInt = Build.VERSION.SDK_INT
        val locale = LocaleHelper.defaultLocale()
        // Headers already on the intent are kept, and an Accept-Language value set by the caller
        // is not overwritten.
        if (!TextUtils.isEmpty(locale)) {
            val headers: Bundle = if (intent.hasExtra("com.android.browser.headers")) {
                intent.getBundleExtra("com.android.browser.headers")!!
            } else {
                Bundle()
            }
            if (!headers.containsKey("Accept-Language")) {
                headers.putString("Accept-Language", locale)
                intent.putExtra("com.android.browser.headers", headers)
            }
        }
        // On API 34 and above, options are created if missing and share-identity is turned off.
        // Below that, owner is used as given, and a null owner leaves the start bundle null.
        if (sdkInt >= 34) {
            if ((owner as ActivityOptions?) == null) {
                owner = OptionsHelper.makeBasic()
            }
            ShareIdentityHelper.setEnabled(owner as ActivityOptions?, false)
        }
        val options = owner as ActivityOptions?
        val startBundle = options?.toBundle()
        return IntentBundle(21, intent, startBundle)
    }

    /**
     * The map entry is removed under the lock in every case. Only a cacheable reference that still
     * holds its resource goes on: a new HeldResource is built outside the lock and passed to the
     * owning engine's onResourceReleased.
     */
    fun cleanupReference(reference: ResourceReference) {
        val resource = synchronized(this) {
            (primary as HashMap<Any?, Any?>).remove(reference.key)
            if (!reference.cacheable) {
                return
            }
            reference.resource ?: return
        }
        val held = HeldResource(resource, true, false, reference.key, owner as ReleaseListener)
        val listener = owner as ReleaseListener
        val key = reference.key
        (listener as ResourceEngine).onResourceReleased(key, held)
    }

    /**
     * Mirrors the journal branch of abort but reports success. The flag makes each editor
     * single-use.
     */
    fun commit() {
        val cache = owner as JournalCache
        synchronized(cache) {
            check(!flag)
            if ((primary as JournalEntry).currentEditor == this) {
                cache.completeEdit(this, true)
            }
            flag = true
        }
    }

    /**
     * Takes no lock of its own. While still the current editor, it either completes the edit as
     * failed or marks the entry a zombie, depending on civilizedFileSystem.
     */
    fun detach() {
        val entry = primary as JournalEntry
        if (entry.currentEditor == this) {
            val cache = owner as JournalCache
            if (cache.civilizedFileSystem) {
                cache.completeEdit(this, false)
            } else {
                entry.zombie = true
            }
        }
    }

    /**
     * Throws unless this editor is still the entry's current editor. For a new entry it marks
     * value 0 as written, then creates the cache directory and returns dirty file 0.
     */
    fun getFile(): File {
        return synchronized(owner as DiskCache) {
            val entry = primary as CacheEntry
            if (entry.currentEditor !== this) {
                throw IllegalStateException()
            }
            if (!entry.readable) {
                (secondary as BooleanArray)[0] = true
            }
            val file = entry.dirtyFiles[0]
            (owner as DiskCache).directory.mkdirs()
            file
        }
    }

    /**
     * Runs its body once per instance. It caches the explicit auto-init setting, and only when
     * none exists does it subscribe a ChangeHandler on primary as an EventBus.
     */
    @Synchronized
    fun initialize() {
        if (flag) {
            return
        }
        secondary = readEnabled()
        if (secondary == null) {
            val handler = ChangeHandler(9)
            val bus = primary as EventBus
            bus.subscribe(bus.defaultExecutor, handler)
        }
        flag = true
    }

    /**
     * An explicit preference or manifest setting wins. Otherwise the answer falls back to the
     * app's data-collection setting.
     */
    @Synchronized
    fun isEnabled(): Boolean {
        initialize()
        val enabled = secondary as Boolean?
        return enabled ?: (owner as FirebaseMessaging).a.isDataCollectionEnabled()
    }

    /**
     * After commit or abort, check throws. A non-current editor, or a file that cannot be opened,
     * gets a DiscardingSink that drops writes. A real sink is wrapped so its failures reach
     * EditorFailureAction.
     */
    fun newSink(index: Int): DataSink {
        val cache = owner as JournalCache
        synchronized(cache) {
            check(!flag)
            if ((primary as JournalEntry).currentEditor == this) {
                if (!(primary as JournalEntry).readable) {
                    val written = secondary as BooleanArray
                    written[index] = true
                }
                val file = (primary as JournalEntry).dirtyFiles[index] as File
                val sink = try {
                    cache.fileSystem.sink(file)
                } catch (e: FileNotFoundException) {
                    return DiscardingSink()
                }
                return GuardedSink(sink, EditorFailureAction(7, cache, this))
            }
            return DiscardingSink()
        }
    }

    /**
     * Lookup order is the stored "auto_init" preference, then manifest meta-data read with
     * GET_META_DATA (128), then null. A missing package is swallowed and also yields null.
     */
    fun readEnabled(): Boolean? {
        val app = (owner as FirebaseMessaging).a
        app.ensureActive()
        val context = app.applicationContext
        val sharedPreferences = context.getSharedPreferences("com.google.firebase.messaging", 0)
        if (sharedPreferences.contains("auto_init")) {
            return sharedPreferences.getBoolean("auto_init", false)
        }
        try {
            val packageManager = context.packageManager
            if (packageManager != null) {
                val applicationInfo = packageManager.getApplicationInfo(context.packageName, 128)
                if (applicationInfo != null) {
                    val metaData = applicationInfo.metaData
                    if (metaData != null && metaData.containsKey("firebase_messaging_auto_init_enabled")) {
                        return applicationInfo.metaData.getBoolean("firebase_messaging_auto_init_enabled")
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {
        }
        return null
    }

    /**
     * Loads at most once, because the flag is set even when the stored value is null; a missing
     * key therefore stays null until write() is called.
     */
    fun read(): String? {
        if (!flag) {
            flag = true
            secondary = (owner as PreferenceStore).getPreferences().getString(primary as String, null)
        }
        return secondary as String?
    }

    /**
     * apply() persists in the background but updates the in-memory preferences at once. The flag
     * is not set here, so a later first read() reloads from preferences and still sees this value.
     */
    fun write(value: String?) {
        val editor = (owner as PreferenceStore).getPreferences().edit()
        editor.putString(primary as String, value)
        editor.apply()
        secondary = value
    }

    /**
     * For type 5 the result is the label, four spaces, ">>", four spaces, then the target. For
     * example, secondary "A", primary "B" and flag false give "A    >>    B". With the flag set,
     * the target becomes "card: " followed by owner.
     */
    override fun toString(): String {
        return when (type) {
            5 -> {
                val target = if (flag) "card: " + (owner as CardInfo?) else primary as String?
                (secondary as String?) + "    >>    " + target
            }
            else -> super.toString()
        }
    }
}
