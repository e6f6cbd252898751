/*
 * Gives one object several unrelated roles, chosen by the constructor and tagged in kind, and
 * reuses the untyped slots primary, secondary and tertiary differently in each role. The roles are
 * a name/value text builder for toString, a lifecycle event poster, a locked and cached wrapper
 * around another ClusterAlgorithm, a drawable transcoder that picks a delegate by drawable type, a
 * payment readiness check, an address suggestion handler, a settings URL source and a CMAC key
 * builder. Each role method casts the slots to the types its own constructor stored. Calling it on
 * an instance built for another role therefore usually throws ClassCastException or
 * NullPointerException.
 */
package app.binding

import app.account.model.AccountDetails
import adapter.delegates.AddressSelectionModule
import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Handler
import android.text.Editable
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import animation.AnimationDispatcher
import app.autocomplete.AutoCompleteWatcher
import autocomplete.SuggestionListener
import app.ui.behavior.MultiRunnable
import billing.BillingInfo
import bitmap.PooledBitmapResource
import bytes.ByteArrayValue
import clustering.ClusterAlgorithm
import collection.SizedCache
import com.google.android.gms.internal.measurement.J1_2
import com.pelnelio.scm.R
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.data.database.SCMDatabase
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import signin.Preconditions
import config.OptionsBuilder
import decode.DecodeFormat
import app.font.FormField
import frame.FrameCallbackBridge
import gif.AnimatedGifDrawable
import payment.method.ui.GooglePayCallbacks
import java.net.MalformedURLException
import java.net.URL
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.util.Arrays
import java.util.Collections
import java.util.concurrent.ConcurrentMap
import java.util.concurrent.locks.ReadWriteLock
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.coroutines.CoroutineContext
import listeners.TaskCompletionListener
import mac.CmacKey
import mac.CmacParameters
import mac.CmacVariant
import markers.MapItem
import monitoring.MonitoringAnnotations
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import app.analytics2.FaqItemBinding
import payments.DateFormatter
import payments.HistoryType
import payments.LayoutSpec
import payments.PaymentsTaskAction
import pool.BitmapCache
import primitives.PrefixKey
import primitives.PrimitiveEntry
import resource.Task2
import secret.SecretKeyMaterial
import sessions.AppInfo
import transcode.Transcoder
import app.views.ViewFinder
import wallet.PayApis
import wallet.PayClient
import wallet.PayClientOptions
import wallet.ReadyToPayRequest
import work.WorkRunnable

class MarketingBinding : DateFormatter, ClusterAlgorithm, Transcoder, SuggestionListener {
    /**
     * Set by each constructor: 0 database, 2 primitives map, 3 empty, 4 payment readiness, 5
     * settings URL, 6 cluster cache, 7 lifecycle, 10 frame callbacks, 11 text builder, and
     * whatever the caller passes to the generic constructors; only toString reads it.
     */
    @JvmField
    var kind: Int

    /**
     * Third slot. It holds the chain tail for kind 11, the lock for kind 6 and the host for kind
     * 5, and in other roles a form field, a transcoder or the pending runnable.
     */
    @JvmField
    var tertiary: Any? = null

    @JvmField
    var primary: Any? = null

    @JvmField
    var secondary: Any? = null

    /**
     * Leaves all three slots null, so role methods that cast them without a null check throw until
     * the public fields are assigned.
     */
    constructor() {
        kind = 3
    }

    /**
     * The first ViewGroup is not stored; the second and third go to primary and secondary and the
     * spec to tertiary.
     */
    constructor(group: ViewGroup?, group1: ViewGroup?, group2: ViewGroup?, spec: LayoutSpec?, i: Int) {
        kind = i
        primary = group1
        secondary = group2
        tertiary = spec
    }

    /**
     * bind uses this with kind 12 to keep the edit text, the city layout and the close icon in
     * primary, secondary and tertiary.
     */
    constructor(b: Any?, c: Any?, d: Any?, i: Int) {
        kind = i
        primary = b
        secondary = c
        tertiary = d
    }

    /**
     * Appends a node after the current tail in tertiary and then makes it the new tail, so
     * toString prints entries in the order added, duplicates included. Works only on a kind-11
     * instance; otherwise the cast throws.
     */
    fun addValue(str: String?, str2: String?) {
        val logRequestBuilder = LogRequestBuilder(11)
        val logRequestBuilder2 = this.tertiary as LogRequestBuilder
        logRequestBuilder2.next = logRequestBuilder
        this.tertiary = logRequestBuilder
        logRequestBuilder.value = str2
        logRequestBuilder.name = str
    }

    /**
     * Calls run directly on the runnable queued by the previous call, if any, and then posts the
     * new one at the front of the Handler queue. The new runnable stays in tertiary until the next
     * call; on the first call tertiary is null and nothing is run.
     */
    fun dispatchEvent(event: Lifecycle.Event) {
        val multiRunnable = tertiary as MultiRunnable?
        multiRunnable?.run()
        val multiRunnable2 = MultiRunnable(primary as LifecycleRegistry, event)
        tertiary = multiRunnable2
        (secondary as Handler).postAtFrontOfQueue(multiRunnable2)
    }

    /**
     * Wraps the raw bytes in PrefixKey for the map lookup; a key with no entry gives an empty
     * immutable list instead of null.
     */
    fun getPrimitives(key: ByteArray?): List<*> {
        @Suppress("UNCHECKED_CAST")
        val list = (primary as ConcurrentMap<Any?, Any?>).get(PrefixKey(key)) as List<*>?
        return list ?: Collections.emptyList<Any>()
    }

    /**
     * The zoom is truncated toward zero, so 12.7 serves level 12 and then prefetches levels 13 and
     * 11 on new threads if the cache has nothing for them. Each check and start runs without the
     * lock.
     */
    override fun getClusters(i: Double): Set<*>? {
        val k = clustersForZoom(i.toInt())
        val cache = this.secondary as SizedCache
        // Warm up the neighbouring zoom levels in the background.
        val intValue = i.toInt()
        if (cache.get(intValue + 1) == null) {
            Thread(WorkRunnable(i.toInt() + 1, 1, this)).start()
        }
        val intValue2 = i.toInt()
        if (cache.get(intValue2 - 1) == null) {
            Thread(WorkRunnable(i.toInt() - 1, 1, this)).start()
        }
        return k
    }

    /**
     * Caches one cluster set per integer level in the SizedCache created with size 5, computing
     * misses from the ClusterAlgorithm held in primary.
     */
    fun clustersForZoom(i: Int): Set<*>? {
        val readWriteLock = this.tertiary as ReadWriteLock
        (readWriteLock).readLock().lock()
        val cache = this.secondary as SizedCache
        var set = cache.get(i) as Set<*>?
        (readWriteLock).readLock().unlock()
        if (set == null) {
            (readWriteLock).writeLock().lock()
            // Checked again under the write lock because another thread may have filled this level
            // between the unlock and the lock, and it should not be computed twice.
            set = cache.get(i) as Set<*>?
            if (set == null) {
                set = (this.primary as ClusterAlgorithm).getClusters(i.toDouble())
                cache.put(i, set)
            }
            (readWriteLock).writeLock().unlock()
        }
        return set
    }

    /**
     * The source changes first and the cache is then trimmed to -1, a target below any size it can
     * have, so sets built from the old items are not served.
     */
    override fun updateItem(pin: MapItem) {
        (this.primary as ClusterAlgorithm).updateItem(pin)
        (this.secondary as SizedCache).trimToSize(-1)
    }

    /**
     * Same order as updateItem: the wrapped algorithm is emptied, then the cached levels are
     * trimmed away.
     */
    override fun clearItems() {
        (this.primary as ClusterAlgorithm).clearItems()
        (this.secondary as SizedCache).trimToSize(-1)
    }

    /**
     * For kind 11, prints primary followed by the entries in braces. For example, name "Pin" with
     * ("id", 3) and (null, intArrayOf(1, 2)) gives Pin{id=3, [1, 2]}. Other kinds fall back to the
     * default Object text.
     */
    override fun toString(): String {
        if (this.kind != 11) {
            return super.toString()
        }
        val builder = StringBuilder(32)
        builder.append(this.primary as String?)
        builder.append('{')
        // Starts after the head, because the node made by the constructor is a sentinel that
        // addValue never fills.
        var next = (this.secondary as LogRequestBuilder).next as LogRequestBuilder?
        var str = ""
        while (next != null) {
            val obj = next.value
            builder.append(str)
            str = ", "
            val str2 = next.name as String?
            if (str2 != null) {
                builder.append(str2)
                builder.append('=')
            }
            if (obj == null || !obj.javaClass.isArray) {
                builder.append(obj)
            } else {
                // Wrapping the array in a one-element array lets deepToString handle primitive and
                // nested arrays; the outer brackets it adds are then cut off.
                val deepToString = Arrays.deepToString(arrayOf(obj))
                builder.append(deepToString, 1, deepToString.length - 1)
            }
            next = next.next as LogRequestBuilder?
        }
        builder.append('}')
        return builder.toString()
    }

    /**
     * Acts only on deactivation. It copies the pending selection's label into the form field in
     * tertiary, if there is one, and clears the selection so it is applied once.
     */
    override fun onActiveChanged(z: Boolean) {
        if (z) {
            return
        }
        val addressModule = this.primary as AddressSelectionModule

        val selectedItem = addressModule.selectedItem
        if (selectedItem != null) {
            val formField2 = this.tertiary as FormField?
            formField2?.setValue(selectedItem.label)
            addressModule.selectedItem = null
        }
    }

    /**
     * Handler() binds to the calling thread's Looper, so this must run on a thread that has one or
     * the constructor throws.
     */
    constructor(provider: LifecycleOwner) {
        kind = 7
        primary = LifecycleRegistry(provider)
        secondary = Handler()
    }

    constructor(sCMDatabase: SCMDatabase) {
        kind = 0
        primary = sCMDatabase
        secondary = ServiceAddressDao(sCMDatabase, 6)
        tertiary = AddressDao(sCMDatabase, 7)
    }

    /**
     * The host stored in tertiary and the app info in primary are what buildSettingsUrl reads.
     */
    constructor(appInfo: AppInfo?, coroutineContext: CoroutineContext?) {
        kind = 5
        primary = appInfo
        secondary = coroutineContext
        tertiary = "firebase-settings.crashlytics.com"
    }

    /**
     * Head and tail start as the same empty node; addValue moves only the tail, and toString walks
     * from the head.
     */
    public constructor(markerType: String?) {
        this.kind = 11
        var logRequestBuilder = LogRequestBuilder(11)
        this.tertiary = logRequestBuilder
        this.secondary = logRequestBuilder
        this.primary = markerType
    }

    /**
     * Choreographer.getInstance() is per thread and needs a Looper thread, so frame callbacks
     * arrive on the thread that built this.
     */
    constructor(dispatcher: AnimationDispatcher?) {
        kind = 10
        kind = 10
        primary = dispatcher
        secondary = Choreographer.getInstance()
        tertiary = FrameCallbackBridge(this)
    }

    /**
     * Reports readiness through the callbacks in primary. A missing configuration gives false with
     * the given exception, a disabled one gives false with no error, and a null context gives
     * false with an IllegalArgumentException. Otherwise the result arrives later from the task
     * listener.
     */
    override fun onConfigured(historyType: HistoryType?, exc: Exception?) {
        val googlePayCallbacks = primary as GooglePayCallbacks
        if (historyType == null) {
            googlePayCallbacks.onReadyResult(false, exc)
        } else if (!historyType.enabled) {
            googlePayCallbacks.onReadyResult(false, null)
        } else if (secondary as Context? == null) {
            googlePayCallbacks.onReadyResult(false, IllegalArgumentException("Context cannot be null."))
        } else {
            // Requests API version 2.0 with card payments using PAN_ONLY and CRYPTOGRAM_3DS and
            // the networks from the configuration; if a put throws, the object keeps only the
            // fields added before it.
            val put = JSONObject()
            val allowedCardNetworks =
                app.binding.allowedCardNetworks(historyType)
            try {
                put.put("apiVersion", 2).put("apiVersionMinor", 0).put(
                    "allowedPaymentMethods",
                    JSONArray().put(
                        JSONObject().put("type", "CARD")
                            .put(
                                "parameters",
                                JSONObject().put(
                                    "allowedAuthMethods",
                                    JSONArray().put("PAN_ONLY").put("CRYPTOGRAM_3DS")
                                )
                                    .put(
                                        "allowedCardNetworks",
                                        allowedCardNetworks
                                    )
                            )
                    )
                )
            } catch (unused: JSONException) {
            }
            val jSONObject = put.toString()
            val readyRequest = ReadyToPayRequest()
            Preconditions.checkNotNull(jSONObject, "isReadyToPayRequestJson cannot be null!")
            readyRequest.json = jSONObject
            val builder = OptionsBuilder(2)
            // An environment equal to "production" maps to 1; any other value, null included, maps
            // to 3.
            builder.setEnvironment(if ("production" == historyType.environment) 1 else 3)
            val options = PayClientOptions(builder)
            val settings = com.google.android.gms.common.api.f_2.c
            val requestParams = PayApis.api
            val context: Context = secondary as Context
            val client = PayClient(context, null, requestParams, options, settings)
            val callBuilder = com.google.android.gms.common.api.internal.o_2.a()
            callBuilder.methodKey = 23705
            callBuilder.execute = PaymentsTaskAction(readyRequest, 22)
            val call = callBuilder.build()
            // The call is asynchronous: this method returns first, and TaskCompletionListener
            // later passes the outcome to the same callbacks.
            val task = client.c(0, call)
            task.addOnCompleteListener(TaskCompletionListener(googlePayCallbacks, 25))
        }
    }

    /**
     * onConfigured reads only primary for the callbacks and secondary for the context.
     */
    constructor(faqItemBinding: FaqItemBinding?, googlePayCallbacks: GooglePayCallbacks?, context: Context?) {
        kind = 4
        tertiary = faqItemBinding
        primary = googlePayCallbacks
        secondary = context
    }

    constructor(
        primitives: ConcurrentMap<*, *>?,
        entry: PrimitiveEntry?,
        annotations: MonitoringAnnotations?,
        primitiveClass: Class<*>?
    ) {
        // primary is the map that getPrimitives reads by PrefixKey.
        kind = 2
        primary = primitives
        secondary = entry
        tertiary = annotations
    }

    /**
     * A bitmap drawable is wrapped in a pooled resource tied to the BitmapCache in primary and
     * passed to the transcoder in secondary. A GIF drawable is passed unchanged to the one in
     * tertiary. Any other drawable, or a null one, gives null.
     */
    override fun transcode(resource: Task2, options: DecodeFormat): Task2? {
        val obj = resource.get() as Drawable?
        if (obj is BitmapDrawable) {
            val c = PooledBitmapResource.obtain(primary as BitmapCache?, obj.bitmap)
            return (secondary as Transcoder).transcode(c, options)
        } else if (obj is AnimatedGifDrawable) {
            return (tertiary as Transcoder).transcode(resource, options)
        } else {
            return null
        }
    }

    companion object {
        @JvmStatic
        @Throws(MalformedURLException::class)
        fun buildSettingsUrl(fetcher: MarketingBinding): URL {
            val builder = Uri.Builder().scheme("https").authority(fetcher.tertiary as String?).appendPath("spi")
                .appendPath("v2").appendPath("platforms").appendPath("android").appendPath("gmp")
            val appInfo = fetcher.primary as AppInfo
            val builder1 = builder.appendPath(appInfo.appId).appendPath("settings")
            val androidAppInfo = appInfo.androidAppInfo
            val builder2 = builder1.appendQueryParameter("build_version", androidAppInfo.appBuildVersion)
                .appendQueryParameter("display_version", androidAppInfo.versionName)
            return URL(builder2.build().toString())
        }

        @JvmStatic
        fun bind(view: View): MarketingBinding {
            val editText = ViewFinder.findChildViewById(view, R.id.etAutotextView) as ExSCMEditText?
            if (editText != null) {
                val linearLayout = ViewFinder.findChildViewById(view, R.id.layoutCityContent) as LinearLayout?
                if (linearLayout != null) {
                    val iconTextView = ViewFinder.findChildViewById(view, R.id.tvCloseCity) as IconTextView?
                    if (iconTextView != null) {
                        val root = view as LinearLayout
                        return MarketingBinding(editText, linearLayout, iconTextView, 12)
                    }
                    throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(R.id.tvCloseCity)))
                }
                throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(R.id.layoutCityContent)))
            }
            throw NullPointerException("Missing required view with ID: ".plus(view.getResources().getResourceName(R.id.etAutotextView)))
        }
    }

    /**
     * Stores the chosen details as the module's selection and displays them, with the field's
     * AutoCompleteWatcher, if present, and the BillingInfo listener both off. Both are turned back
     * on afterwards.
     */
    override fun onSuggestionSelected(view: Editable?, accountDetails: Any?) {
        val selectedItem = accountDetails as AccountDetails?
        val addressModule = primary as AddressSelectionModule
        val formField = addressModule.formField

        // The tag is looked up only when the module has a form field; without one, only the
        // BillingInfo listener is toggled.
        val tag: Any? = if (formField != null) formField.editText.getTag(R.id.tag_media_watcher) else null
        val z = tag is AutoCompleteWatcher
        // Mute the watcher while the selected text is written into the field.
        if (z) {
            GlobalAccess.instance!!
            (tag as AutoCompleteWatcher).setWatching(false)
        }
        val billingInfo = secondary as BillingInfo
        billingInfo.setListening(false)
        addressModule.selectedItem = selectedItem
        addressModule.showSelection(selectedItem, "")
        if (z) {
            (tag as AutoCompleteWatcher).setWatching(true)
            GlobalAccess.instance!!
        }
        billingInfo.setListening(true)
    }

    /**
     * The argument becomes the algorithm that clustersForZoom casts primary to; the cache and lock
     * are created fresh here.
     */
    constructor(b: J1_2?) {
        this.kind = 6
        this.secondary = SizedCache(5)
        this.tertiary = ReentrantReadWriteLock()
        this.primary = b
    }

    @Throws(GeneralSecurityException::class)
    fun build(): CmacKey {
        val parameters = primary as CmacParameters?
        val keyMaterial = secondary as SecretKeyMaterial?
        if (parameters == null || keyMaterial == null) {
            throw GeneralSecurityException("Cannot build without parameters and/or key material")
        }
        val keyBytes = keyMaterial.bytes as ByteArrayValue
        if (keyBytes.data.size == parameters.keySizeBytes) {
            val noPrefix = CmacVariant.NO_PREFIX
            val variant = parameters.variant
            // A variant other than NO_PREFIX needs an ID, and NO_PREFIX must have none.
            if (variant != noPrefix && tertiary as Int? == null) {
                throw GeneralSecurityException("Cannot create key without ID requirement with parameters with ID requirement")
            } else if (variant != noPrefix || tertiary as Int? == null) {
                // The output prefix depends on the variant: none, a zero byte or a one byte, followed by the ID.
                val prefix = if (variant == noPrefix) {
                    ByteArrayValue.copyFrom(ByteArray(0))
                } else if (variant == CmacVariant.LEGACY || variant == CmacVariant.CRUNCHY) {
                    // ByteBuffer writes the ID big-endian after the marker byte, so ID 258 gives
                    // 00 00 00 01 02 here and 01 00 00 01 02 for TINK.
                    ByteArrayValue.copyFrom(ByteBuffer.allocate(5).put(0.toByte()).putInt(tertiary as Int).array())
                } else if (variant == CmacVariant.TINK) {
                    ByteArrayValue.copyFrom(ByteBuffer.allocate(5).put(1.toByte()).putInt(tertiary as Int).array())
                } else {
                    // Reached only for a variant other than the four handled above.
                    throw IllegalStateException(
                        "Unknown AesCmacParametersParameters.Variant: ".plus((primary as CmacParameters).variant)
                    )
                }
                return CmacKey(primary as CmacParameters, keyMaterial, prefix, tertiary as Int?)
            } else {
                throw GeneralSecurityException("Cannot create key with ID requirement with parameters without ID requirement")
            }
        } else {
            throw GeneralSecurityException("Key size mismatch")
        }
    }
}
