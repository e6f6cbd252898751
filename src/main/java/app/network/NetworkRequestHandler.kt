/*
 * Keeps four untyped slots, first to fourth, whose meaning is set by the constructor used. One
 * type therefore serves as a view binding, an HTTPS downloader, a per-cache-key request gate, a
 * dependency sorter, key and parameter registries, an emoji metadata index, a rollout assignment
 * builder and a message sender. Each method casts the slots to the types it expects, so it works
 * only on an instance built by the matching constructor or filled by the matching setters; any
 * other mix fails with a ClassCastException or a null dereference. invoke and sendFailure share
 * the first slot as a map from cache key to waiting requests, under the same instance lock.
 */
package app.network

import alerts.NotificationChannel
import android.graphics.Typeface
import android.net.Uri
import android.os.Message
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.P_2
import app.binding.AddressDaoHolder
import app.binding.ClickHandler
import braintree.BillingAgreementRequest
import braintree.BraintreeClient
import braintree.BrowserSwitchException
import payments.ButtonBinding
import braintree.DispatchTask
import braintree.PayPalRequest
import braintree.ResultCallback
import channels.Channel
import channels.ClosedResult
import channels.ClosedSendChannelException
import channels.FailedResult
import checks.Preconditions
import client.ClientContext
import collection.SimpleArrayMap
import com.google.crypto.tink.internal.KeyParser
import com.google.crypto.tink.internal.KeySerializer
import com.google.crypto.tink.internal.ParametersParser
import com.google.crypto.tink.internal.ParametersSerializer
import com.google.crypto.tink.internal.ParserIndex
import com.google.crypto.tink.internal.SerializationRegistry
import com.google.crypto.tink.internal.SerializerIndex
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMCheckBox
import com.pelnelio.scm.application.widget.SCMTextView
import app.coroutines.CoroutineLauncher
import coroutines.CoroutineScope
import app.coroutines.CoroutineScopes
import dialog.BottomSheetDialog
import emoji.EmojiMetadata
import emoji.MetadataNode
import events.QueuedEvent
import events.SendMessagesTask
import app.font.FormField
import hashing.ObjectHasher
import io.IoUtils
import kotlin.coroutines.CoroutineContext
import lifecycle.SendQueuedMessagesTask
import listeners.ClickListener
import logging.ErrorLogger
import metadata.MetadataList
import notifications.NotificationPreferencesFragment
import org.json.JSONException
import payment.PaymentError
import pool.SimplePool
import result.ResultHandler
import rollout.RolloutAssignment
import rollout.RolloutVariant
import text.StringUtils
import viewbinding.ViewBindings
import volley.CacheDispatcher
import volley.NetworkRequestCompleteListener
import volley.Request
import volley.VolleyLog
import volley.setNetworkRequestCompleteListener
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.util.concurrent.BlockingQueue
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.atomic.AtomicInteger
import javax.net.ssl.HttpsURLConnection

class NetworkRequestHandler : HttpDownloader, NetworkRequestCompleteListener, ResultCallback, ClickListener {
    companion object {

        @JvmStatic
        fun bindCheckboxLayout(view: View): NetworkRequestHandler {
            // The checkbox is looked up first; if it is missing, the text view is never looked up.
            val switchButton = ViewBindings.findChildViewById<SCMCheckBox>(view, 2131362092)
            if (switchButton != null) {
                val container = view as LinearLayout
                val textView = ViewBindings.findChildViewById<SCMTextView>(view, 2131363639)
                if (textView != null) {
                    // The view-typed last argument selects the constructor whose last parameter is
                    // a KeyEvent.Callback. The LinearLayout goes into first (the root) and third,
                    // the checkbox into second and the text view into fourth.
                    return NetworkRequestHandler(container, switchButton, container, textView)
                }
            }
            // The error names the text view id when the checkbox was found and the checkbox id
            // otherwise; the root is cast to LinearLayout only after the checkbox is found.
            val id = 2131363639
            val name = view.resources.getResourceName(
                    if (switchButton != null) id else 2131362092
                )
            throw NullPointerException("Missing required view with ID: $name")
        }

        @JvmStatic
        fun bindIconLayout(view: View): NetworkRequestHandler {
            // id always holds the child being checked, so a failed lookup makes the exception name
            // the first missing child. The barrier is only checked for presence and is not kept.
            var id = 2131361949
            if (ViewBindings.findChildViewById<Barrier>(view, 2131361949) != null) {
                id = 2131362736
                val textView2 = ViewBindings.findChildViewById<IconTextView>(view, 2131362736)
                if (textView2 != null) {
                    id = 2131362862
                    val textView3 = ViewBindings.findChildViewById<SCMTextView>(view, 2131362862)
                    if (textView3 != null) {
                        id = 2131363927
                        val textView4 = ViewBindings.findChildViewById<SCMTextView>(view, 2131363927)
                        if (textView4 != null) {
                            // As in bindCheckboxLayout, the view-typed last argument selects the
                            // KeyEvent.Callback constructor, which puts the root in first and the
                            // three text views in second to fourth.
                            return NetworkRequestHandler(view as ConstraintLayout, textView2, textView3, textView4)
                        }
                    }
                }
            }
            val name = view.resources.getResourceName(id)
            throw NullPointerException("Missing required view with ID: $name")
        }

        @JvmStatic
        fun findLatestMessage(handler: NetworkRequestHandler, list: List<Message>, what: Int): Message? {
            // Keeps only the messages whose what equals the given code, then scans them for the
            // largest getWhen. The strict < keeps the earlier message on a tie. Example: three
            // matches with times 100, 300 and 300 return the first of the two at 300; no match
            // returns null.
            val filteredMessages: MutableList<Message> = ArrayList()
            for (message in list) {
                if (message.what == what) {
                    filteredMessages.add(message)
                }
            }
            val it = filteredMessages.iterator()
            if (!it.hasNext()) {
                return null
            }
            var next = it.next()
            if (it.hasNext()) {
                var latestWhen = next.getWhen()
                do {
                    val candidate = it.next()
                    val whenTime = candidate.getWhen()
                    if (latestWhen < whenTime) {
                        next = candidate
                        latestWhen = whenTime
                    }
                } while (it.hasNext())
            }
            return next
        }
    }

    constructor()

    constructor(registry: SerializationRegistry) {
        // The registry's four maps are copied, so later register calls change this instance and
        // not the registry. The slot order matches registerSerializer (first), registerParser
        // (second), registerKeySerializer (third) and registerKeyParser (fourth).
        this.first = HashMap(registry.keySerializerMap)
        this.second = HashMap(registry.keyParserMap)
        this.third = HashMap(registry.parametersSerializerMap)
        this.fourth = HashMap(registry.parametersParserMap)
    }

    constructor(group: ViewGroup?, first: Any?, second: Any?, view: View?, fourth: Any?) {
        this.first = first
        this.second = second
        this.third = view
        this.fourth = fourth
    }

    constructor(first: Any?, second: Any?, third: Any?, fourth: KeyEvent.Callback?) {
        this.first = first
        this.second = second
        this.third = third
        this.fourth = fourth
    }

    constructor(fourth: Any?, first: Any?, second: Any?, third: Any?) {
        this.fourth = fourth
        this.first = first
        this.second = second
        this.third = third
    }

    constructor(i: Int) {
        // With 7 the slots become four empty maps laid out like the registry copy. Any other value
        // sets up the dependency sorter, where second maps a node to the nodes it depends on.
        if (i == 7) {
            this.first = HashMap<Any?, Any?>()
            this.second = HashMap<Any?, Any?>()
            this.third = HashMap<Any?, Any?>()
            this.fourth = HashMap<Any?, Any?>()
        } else {
            this.first = SimplePool<Any?>(10)
            this.second = SimpleArrayMap<Any?, ArrayList<Any?>>(0)
            this.third = ArrayList<Any?>()
            this.fourth = HashSet<Any?>()
        }
    }

    constructor(typeface: Typeface?, metadataList: MetadataList) {
        this.fourth = typeface
        this.first = metadataList
        this.third = MetadataNode(1024)
        // Length of the metadata vector stored in field 6 of the flatbuffer table
        val listOffset = metadataList.fieldOffset(6)
        val listLength: Int = if (listOffset != 0) {
            // The table stores a relative offset to the vector. Adding that offset to its own
            // position gives the vector start, and the first int there is the element count.
            val vectorStart = listOffset + metadataList.tablePosition
            val vectorPosition = (metadataList.buffer as ByteBuffer).getInt(vectorStart) + vectorStart
            (metadataList.buffer as ByteBuffer).getInt(vectorPosition)
        } else {
            0
        }
        // Two chars are reserved per entry because Character.toChars writes either one char or a
        // surrogate pair. Entry i writes at index i * 2, so entry 3 starts at 6.
        this.second = CharArray(listLength * 2)
        // The same field is read again for the loop count, so count equals listLength and the char
        // array has room for every entry.
        val countOffset = metadataList.fieldOffset(6)
        val count: Int = if (countOffset != 0) {
            val vectorStart = countOffset + metadataList.tablePosition
            val vectorPosition = (metadataList.buffer as ByteBuffer).getInt(vectorStart) + vectorStart
            (metadataList.buffer as ByteBuffer).getInt(vectorPosition)
        } else {
            0
        }
        for (index in 0 until count) {
            val metadata = EmojiMetadata(this, index)
            val item = metadata.getMetadataItem()
            val idOffset = item.fieldOffset(4)
            // Field 4 of each item holds its codepoint, and an absent field gives 0.
            val codepoint = if (idOffset != 0) (item.buffer as ByteBuffer).getInt(idOffset + item.tablePosition) else 0
            Character.toChars(codepoint, this.second as CharArray, index * 2)
            // A zero codepoint length would make the end index passed to put negative, so it is
            // rejected before the entry is put with the range 0 to length - 1.
            Preconditions.checkArgument("invalid metadata codepoint length", metadata.getCodepointsLength() > 0)
            (this.third as MetadataNode).put(metadata, 0, metadata.getCodepointsLength() - 1)
        }
    }

    // Slots whose meaning depends on the constructor that was used.
    @JvmField
    var first: Any? = null

    @JvmField
    var second: Any? = null

    @JvmField
    var third: Any? = null

    @JvmField
    var fourth: Any? = null

    /** The root view of a layout bound here (bindCheckboxLayout, bindIconLayout): the first slot. */
    val root: Any?
        get() = first

    /**
     * Replaces the fourth slot with the header map that downloadToBuffer sends. Call this and
     * setUri before downloading.
     */
    override fun setRequestHeaders(headers: HashMap<String, String>) {
        this.fourth = headers
    }

    // GETs the stored uri with the stored headers; keeps the body and the correlation id.
    override fun downloadToBuffer(bs: ByteArray): Int {
        var connection: HttpURLConnection? = null
        var stream: BufferedInputStream? = null
        try {
            // Only https uris work here, because for any other scheme the cast throws and the
            // catch returns -1. A missing uri or header map also ends in the catch.
            connection = URL((this.third as Uri).toString()).openConnection() as HttpsURLConnection
            // Read and connect timeouts are 60 000 ms each.
            connection.readTimeout = 60000
            connection.connectTimeout = 60000
            connection.requestMethod = "GET"
            for (entry in (this.fourth as Map<*, *>).entries) {
                connection.setRequestProperty(entry.key!!.toString(), entry.value!!.toString())
            }
            val responseCode = connection.responseCode
            // The correlation id is stored for every response, error statuses included, and is
            // null when the header is absent.
            this.second = connection.getHeaderField("correlation-id")
            if (responseCode == 200) {
                stream = BufferedInputStream(connection.inputStream)
                // The body is read in 1024-byte chunks until read returns -1. For example, a
                // 2500-byte body takes reads of 1024, 1024 and 452.
                val buffer = ByteArray(1024)
                val output = ByteArrayOutputStream()
                while (true) {
                    val read = stream.read(buffer)
                    if (read == -1) {
                        break
                    }
                    output.write(buffer, 0, read)
                }
                this.first = output.toByteArray()
            } else {
                // Any status other than 200, other 2xx codes included, leaves an empty body
                // instead of the previous one.
                this.first = ByteArray(0)
            }
            return responseCode
        } catch (e: Exception) {
            // After an exception, first and second may still hold values from an earlier call, so
            // getBytes and getCorrelationId can return stale data.
            ErrorLogger.log(NetworkRequestHandler::class.java, e)
            return -1
        } finally {
            // The finally block runs on every path: it closes the stream if one was opened and
            // disconnects the connection if one was created.
            IoUtils.closeQuietly(NetworkRequestHandler::class.java, stream)
            connection?.disconnect()
        }
    }

    override fun setUri(uri: Uri?) {
        this.third = uri
    }

    override fun getCorrelationId(): String? {
        return this.second as String?
    }

    override fun getBytes(): ByteArray? {
        return this.first as ByteArray?
    }

    override fun onItemsChanged(list: ArrayList<*>?) {
    }

    override fun dispatchResult(paymentMethodNonce: ObjectHasher?, error: PaymentError?) {
        // A nonce is forwarded by posting a ClientTask, wrapping a DispatchTask, to the client in
        // the fourth slot's context. Without a nonce, only a non-null error reaches the result
        // handler, so a call with both null does nothing.
        if (paymentMethodNonce != null) {
            val client = (this.fourth as ClientContext).client as BraintreeClient
            val task = DispatchTask(2, this, paymentMethodNonce)
            client.post(
                ClientTask(
                    11,
                    client,
                    task
                )
            )
        } else {
            val callback = this.first as ClickHandler<*>
            if (error != null) {
                ((callback.clientContext as ClientContext).resultHandler as ResultHandler).onError(error)
            }
        }
    }

    fun build(): RolloutAssignment {
        var str = ""
        // All four slots are checked before throwing, so the message lists every missing one, each
        // with a leading space. For example, first and third null give "Missing required
        // properties: rolloutVariant parameterValue".
        if (first == null) {
            str = " rolloutVariant"
        }
        if (second == null) {
            str = "$str parameterKey"
        }
        if (third == null) {
            str = StringUtils.concat(str, " parameterValue")
        }
        if (fourth == null) {
            str = StringUtils.concat(str, " templateVersion")
        }
        if (str.isNotEmpty()) {
            throw IllegalStateException("Missing required properties:$str")
        }
        return RolloutAssignment(
            this.first as RolloutVariant,
            this.second as String,
            this.third as String,
            this.fourth as Long
        )
    }

    operator fun invoke(request: Request): Boolean {
        // Shares the instance lock with sendFailure, so checking and updating the first-slot map
        // happen as one step per request.
        synchronized(this) {
            val cacheKey: String = request.cacheKey

            // A present key means a request with the same cache key is already in flight. Its
            // value is null until the first waiter arrives and a list of waiting requests after
            // that.
            if ((this.first as HashMap<String, Any?>).containsKey(cacheKey)) {
                var stagedRequests = (this.first as HashMap<String, Any?>).get(cacheKey) as MutableList<Request?>?

                if (stagedRequests == null) {
                    stagedRequests = mutableListOf<Request?>()
                }
                request.addMarker("waiting-for-response")

                stagedRequests.add(request)
                (this.first as HashMap<String, Any?>).put(cacheKey, stagedRequests)

                if (VolleyLog.DEBUG) {
                    VolleyLog.verbose(
                        "Request for cacheKey=%s is in flight, putting on hold.",
                        cacheKey
                    )
                }
                // true tells the caller that the request is held and must not go to the network.
                return true
            } else {
                (this.first as HashMap<String, Any?>).put(cacheKey, null)
                request.setNetworkRequestCompleteListener(this)

                if (VolleyLog.DEBUG) {
                    VolleyLog.verbose("new request, sending to network %s", cacheKey)
                }
                return false
            }
        }
    }

    /**
     * Depth-first topological sort in which each node's dependencies, taken from the second slot,
     * are added to sortedList before the node itself. visitedNodes holds only the current path, so
     * meeting a node already on it means a cycle, while a node already in sortedList is skipped. A
     * node with no map entry is a leaf. Example: if a depends on b and b depends on c, visiting a
     * yields [c, b, a].
     */
    fun visitDependency(nodeBeingVisited: Any?, sortedList: ArrayList<Any?>, visitedNodes: HashSet<Any?>) {
        if (sortedList.contains(nodeBeingVisited)) {
            return
        }

        if (visitedNodes.contains(nodeBeingVisited)) {
            throw RuntimeException("This graph contains cyclic dependencies")
        }

        visitedNodes.add(nodeBeingVisited)

        ((this.second as SimpleArrayMap<Any?, ArrayList<Any?>?>)[nodeBeingVisited])?.let { neighbors ->
            for (i in 0 until neighbors.size) {
                val neighbor = neighbors[i]
                visitDependency(neighbor, sortedList, visitedNodes)
            }
        }

        // Removing the node once its children are done lets another path reach it again without a
        // false cycle report.
        visitedNodes.remove(nodeBeingVisited)
        sortedList.add(nodeBeingVisited)
    }

    @Synchronized
    fun sendFailure(request: Request) {
        val cacheKey: String = request.cacheKey
        // The entry is removed first. With no waiters, the key is no longer in flight, and the
        // next invoke for it is treated as a new request.
        val waitingRequests: MutableList<Request>? = (this.first as HashMap<String, MutableList<Request>?>).remove(cacheKey)

        waitingRequests?.takeIf { it.isNotEmpty() }?.run {
            if (VolleyLog.DEBUG) {
                VolleyLog.debug("%d waiting requests for cacheKey=%s; resend to network", this.size, cacheKey)
            }
            // The first waiter is resent and the rest are put back under the same key, even as an
            // empty list, so the key stays in flight for the resent request. Example: {k: [B, C]}
            // resends B and leaves {k: [C]}.
            val nextRequest: Request = this.removeAt(0)
            (this@NetworkRequestHandler.first as HashMap<String, MutableList<Request>?>).put(cacheKey, this)
            nextRequest.setNetworkRequestCompleteListener(this@NetworkRequestHandler)

            (this@NetworkRequestHandler.third as CacheDispatcher?)?.let { cacheDispatcher ->
                (this@NetworkRequestHandler.fourth as BlockingQueue<Request>?)?.let { queue ->
                    try {
                        queue.put(nextRequest)
                    } catch (e: InterruptedException) {
                        VolleyLog.error("Couldn't add request to queue. %s", e.toString())
                        // The interrupt flag is restored because catching the exception cleared
                        // it; then the dispatcher is stopped.
                        Thread.currentThread().interrupt()
                        cacheDispatcher.quit()
                    }
                }
            }
        }
    }

    fun handleBrowserSwitchResult(result: AddressDaoHolder?, exception: Exception?) {
        // Here the third slot holds the callback, fourth the button binding, first the request,
        // and second the value passed to startBrowserSwitch.
        val callback: ClickHandler<*> = this.third as ClickHandler<*>
        if (result != null) {
            // The event name's prefix depends on whether the request in first is a
            // BillingAgreementRequest; a null request counts as a single payment.
            val binding = this.fourth as ButtonBinding
            (binding.repositoryProvider as BraintreeClient).sendAnalyticsEvent(
                (if (this.first as PayPalRequest? is BillingAgreementRequest) "paypal.billing-agreement" else "paypal.single-payment") + ".browser-switch.started",
                binding.eventSource as String?
            )
            try {
                // Both JSON and browser-switch failures are sent to the callback instead of being
                // thrown.
                ButtonBinding.startBrowserSwitch(binding, this.second as P_2?, result)
            } catch (e: JSONException) {
                callback.onFailure(e)
            } catch (e: BrowserSwitchException) {
                callback.onFailure(e)
            }
        } else {
            // Without a result, the given exception, which may be null, is passed to onFailure.
            callback.onFailure(exception)
        }
    }

    // Queues the event and starts the sender when it is the first one.
    fun startSendingMessages(event: QueuedEvent) {
        // trySend does not suspend. A closed channel rethrows its cause, or a normal-close
        // exception if it has none, and any other failed result fails the check with an
        // IllegalStateException.
        val result = (this.third as Channel<Any?>).trySend(event)
        if (result is ClosedResult) {
            throw result.cause ?: ClosedSendChannelException("Channel was closed normally")
        }

        check(result !is FailedResult)

        // getAndIncrement returns 0 to only one caller while the counter is zero, so concurrent
        // calls launch a single SendMessagesTask in the scope held in first.
        if ((this.fourth as AtomicInteger).getAndIncrement() == 0) {
            CoroutineLauncher.launch(
                this.first as CoroutineScope,
                null,
                SendMessagesTask(this, null),
                3
            )
        }
    }

    fun enqueueMessage(message: Message) {
        (this.third as LinkedBlockingDeque<Message>).let { linkedBlockingDeque ->
            if (linkedBlockingDeque.offer(message)) {
                android.util.Log.d(
                    "SessionLifecycleClient",
                    "Queued message ${message.what}. Queue size ${linkedBlockingDeque.size}"
                )
            } else {
                android.util.Log.d(
                    "SessionLifecycleClient",
                    "Failed to enqueue message ${message.what}. Dropping."
                )
            }
        }
    }

    @Throws(GeneralSecurityException::class)
    fun registerParser(parser: KeyParser<*>) {
        // Parsers are keyed by serialization class and object identifier. Registering an equal
        // parser again does nothing, and a non-equal one under the same key throws; equality is
        // checked in both directions.
        val index = ParserIndex(parser.serializationClass, parser.objectIdentifier)
        val parserMap = this.second as HashMap<Any?, Any?>
        if (parserMap.containsKey(index)) {
            val existing = parserMap.get(index) as KeyParser<*>
            if (existing != parser || parser != existing) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal parser for already existing object of type: $index"
                )
            }
            return
        }
        parserMap.put(index, parser)
    }

    @Throws(GeneralSecurityException::class)
    fun registerSerializer(serializer: KeySerializer<*, *>) {
        // Follows the same rule as registerParser, keyed by key class and serialization class, in
        // the first slot.
        val index = SerializerIndex(serializer.keyClass, serializer.serializationClass)
        val serializerMap = this.first as HashMap<Any?, Any?>
        if (serializerMap.containsKey(index)) {
            val existing = serializerMap.get(index) as KeySerializer<*, *>
            if (existing != serializer || serializer != existing) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal serializer for already existing object of type: $index"
                )
            }
            return
        }
        serializerMap.put(index, serializer)
    }

    @Throws(GeneralSecurityException::class)
    fun registerKeyParser(parser: ParametersParser<*>) {
        // Follows the same rule for parameters parsers, stored in the fourth slot.
        val index = ParserIndex(parser.serializationClass, parser.objectIdentifier)
        val parserMap = this.fourth as HashMap<Any?, Any?>
        if (parserMap.containsKey(index)) {
            val existing = parserMap.get(index) as ParametersParser<*>
            if (existing != parser || parser != existing) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal parser for already existing object of type: $index"
                )
            }
            return
        }
        parserMap.put(index, parser)
    }

    @Throws(GeneralSecurityException::class)
    fun registerKeySerializer(serializer: ParametersSerializer<*, *>) {
        // Follows the same rule for parameters serializers, keyed by parameters class and
        // serialization class, in the third slot.
        val index = SerializerIndex(serializer.parametersClass, serializer.serializationClass)
        val serializerMap = this.third as HashMap<Any?, Any?>
        if (serializerMap.containsKey(index)) {
            val existing = serializerMap.get(index) as ParametersSerializer<*, *>
            if (existing != serializer || serializer != existing) {
                throw GeneralSecurityException(
                    "Attempt to register non-equal serializer for already existing object of type: $index"
                )
            }
            return
        }
        serializerMap.put(index, serializer)
    }

    override fun saveAndDismiss(items: ArrayList<*>?) {
        // If the item is null, no value is saved and the list is left unchanged.
        var item = this.first as NotificationChannel?
        if (item != null) {
            // The form field's current text becomes the saved value, and the modified flag is
            // cleared.
            item.currentValue = (second as FormField).editText.text.toString()
            item.modified = false
        }
        item?.required = true
        // The dialog in fourth is dismissed last, whether or not the item was found in the list.
        var fragment = this.third as NotificationPreferencesFragment
        // indexOf uses equals, and -1 becomes null, so only a found item is replaced and only its
        // position is redrawn.
        fragment.gasAlertItems.indexOf(item).let { if (it == -1) null else it }?.let { index ->
            item?.let { validItem ->
                fragment.gasAlertItems[index] = validItem
                fragment.preferenceAlertTypeAdapter.notifyItemChanged(index)
            }
        }
        (fourth as BottomSheetDialog).dismiss()
    }

    fun drainAndSend(messageCode: Int) {
        // Every message waiting in the third-slot deque is drained into this list in queue order.
        // A new message with what set to messageCode and both args 0 is appended last.
        val messages = mutableListOf<Message>()
        (this.third as LinkedBlockingDeque<Message>).drainTo(messages)
        messages.add(
            Message.obtain(
                null,
                messageCode,
                0,
                0
            )
        )
        // Here the first slot holds a CoroutineContext, which is wrapped into a scope.
        // startSendingMessages instead expects a CoroutineScope in that slot.
        CoroutineLauncher.launch(
            CoroutineScopes.of(this.first as CoroutineContext),
            null,
            SendQueuedMessagesTask(this, messages, null),
            3
        )
    }
}
