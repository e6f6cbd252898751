/*
 * Holds two untyped slots, first and second, and implements several unrelated callback, pager and
 * serialisation interfaces on top of them. The integer kind, fixed by whichever constructor is
 * used, decides what the slots contain. Most methods cast the slots without checking kind, so each
 * method works only on an instance built by the matching constructor. The ViewPager2 members need
 * a pager in second, and the Room queries need a DatabaseHolder in first. The two registration
 * methods need the two HashMaps of kind 15, and releaseLock needs the channel and lock made by
 * acquireProcessLock. Network and task callbacks pass their work to an executor, tracker or worker
 * kept in the slots, and update with getResult lets subclasses turn one shared FrameInfo into a
 * value.
 */
package app.binding

import android.content.Context
import android.content.res.XmlResourceParser
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.SparseArray
import android.util.Xml
import android.view.WindowInsetsAnimation
import androidx.lifecycle.F_2
import androidx.viewpager2.widget.ViewPager2
import animation.FrameInfo
import app.account.password.TfaDeviceListFragment
import app.account4.AddressFragment
import app.base.UiActionRunnable
import app.error2.ApiErrorDetails
import app.json.JsonWritable
import app.notifications.NotificationPreferencesFragment
import app.stopservice.OrderRequest
import app.util.helpers.BinaryCodec
import billing.payment.MakePaymentFragment2
import callable.BackgroundCall
import callback.ResultCallback
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.pelnelio.scm.application.data.database.SCMDatabase
import crypto.PrimitiveWrapper
import datautil.AppUtils
import app.base.BaseFragment
import future.SettableResult
import history.FailureState
import history.HistoryType
import history.SuccessState
import http.Call
import http.CallbackSource
import http.ExecutorCallbackCall
import http.Response
import indicator.IndicatorPager
import insets.EdgeInsets
import net.DatabaseHolder
import androidx.room.RoomSQLiteQuery
import org.xmlpull.v1.XmlPullParserException
import pager.PageChangeCallback
import pager.ScrollTracker
import plan.BillingPlanListFragment
import result.DialogResultFragment
import tasks.TaskTracker
import transaction.status.PaymentSuccessFragment
import viewholder.SimpleViewHolder
import widget.ConstraintCustomAttribute
import widget.ConstraintEntry
import widget.ConstraintStateSet
import widget.PageChangeHelper
import java.io.File
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.channels.FileLock
import java.nio.channels.OverlappingFileLockException
import java.security.GeneralSecurityException
import java.util.Locale

/**
 * Multi-purpose holder; [kind] selects which behaviour the instance provides
 * and how [first] and [second] are interpreted.
 */
open class TaggedHolder : IndicatorPager, CallbackSource, HistoryType, SuccessContinuation<Boolean?, Void?>,
    JsonWritable, OnCompleteListener<Any?> {
    /**
     * Fixed at construction; writeJson and toString branch on it, and it decides which casts of
     * first and second will succeed.
     */
    val kind: Int
    /**
     * Mutable untyped slots; a method called on an instance built for a different kind throws at
     * the cast.
     */
    var first: Any? = null
    var second: Any? = null

    /**
     * Stores both slots in argument order; acquireProcessLock uses it with kind 1, the channel
     * first and the lock second.
     */
    constructor(i: Int, obj: Any?, obj2: Any?) {
        kind = i
        first = obj
        second = obj2
    }

    /**
     * Sets only kind, so both slots stay null and any method casting them to a non-null type
     * throws.
     */
    constructor(i: Int, z: Boolean) {
        kind = i
    }

    /**
     * The argument order is reversed here: the first object goes to second and the second object
     * to first.
     */
    constructor(obj: Any?, obj2: Any?, i: Int, z: Boolean) {
        kind = i
        second = obj
        first = obj2
    }

    /**
     * Builds kind 14 with the string in second and the fragment in first.
     */
    constructor(value: String, fragment: BaseFragment, codec: BinaryCodec?) {
        kind = 14
        second = value
        first = fragment
    }

    /**
     * Kind 23; the Handler is bound to the main Looper, so anything posted through it runs on the
     * UI thread.
     */
    constructor(callback: ResultCallback) {
        kind = 23
        second = Handler(Looper.getMainLooper())
        first = callback
    }

    /**
     * Kind 17 puts the database in first, which getDependentWorkSpecIds and
     * allPrerequisitesFinished read, and a ServiceAddressDao over the same database in second.
     */
    constructor(database: DatabaseHolder) {
        kind = 17
        first = database
        second = ServiceAddressDao(database, 13)
    }

    /**
     * Kind 0 keeps the database in first and a ServiceAddressDao over it in second.
     */
    constructor(database: SCMDatabase) {
        kind = 0
        first = database
        second = ServiceAddressDao(database, 11)
        AddressDao(database, 12)
        AddressDao(database, 13)
    }

    /**
     * Fills the slots for kinds that need no outside objects: 13 gets the F_2 and SettableResult
     * that addListener uses, 15 gets two empty maps for the registration methods, and every other
     * kind gets a fresh FrameInfo for update.
     */
    constructor(kind: Int) {
        this.kind = kind
        when (kind) {
            13 -> {
                first = F_2<Any?>()
                second = SettableResult()
                // Must come after both slots are assigned, because addListener casts first and
                // second before doing anything else.
                addListener(HistoryType.INITIAL_STATE)
            }
            15 -> {
                first = HashMap<Any?, Any?>()
                second = HashMap<Any?, Any?>()
            }
            else -> {
                first = FrameInfo()
                second = null
            }
        }
    }

    /**
     * Kind 5 pairs a fresh FrameInfo for update with the view holder in second, which the default
     * getResult returns.
     */
    constructor(viewHolder: SimpleViewHolder) {
        kind = 5
        first = FrameInfo()
        second = viewHolder
    }

    /**
     * Kind 15 starts from copies of the two maps in the given object, so later registrations here
     * add to the copies, not to that object's maps.
     */
    constructor(registry: com.google.crypto.tink.internal.o_2) {
        kind = 15
        first = HashMap(registry.a)
        second = HashMap(registry.b)
    }

    /**
     * Kind 20 leaves first null until addOnPageChangeCallback stores a callback there.
     */
    constructor(viewPager: ViewPager2) {
        kind = 20
        second = viewPager
    }

    /**
     * Kind 10 converts the platform bounds once; toString prints the two results.
     */
    constructor(bounds: WindowInsetsAnimation.Bounds) {
        kind = 10
        first = EdgeInsets.fromPlatform(bounds.getLowerBound())
        second = EdgeInsets.fromPlatform(bounds.getUpperBound())
    }

    /**
     * Reads and changes the page of the ViewPager2 held in second.
     */
    override var currentItem: Int
        get() {
            val currentItem: Int = (second as ViewPager2).getCurrentItem()
            return currentItem
        }
        set(item) {
            val viewPager = second as ViewPager2
            val fakeDrag = viewPager.E
            // A page change is refused while a fake drag is in progress, and the thrown
            // IllegalStateException says so.
            if ((fakeDrag.b as ScrollTracker).fakeDragging) {
                throw IllegalStateException("Cannot change current item when ViewPager2 is fake dragging")
            }
            viewPager.b(item)
        }

    /**
     * Removes only the callback most recently added through addOnPageChangeCallback, because first
     * holds just one; if none was added, first is null and nothing happens.
     */
    override fun removeOnPageChangeCallback() {
        val callback = first as PageChangeCallback?
        if (callback != null) {
            (second as ViewPager2).c.b.remove(callback)
        }
    }

    /**
     * Returns the work_spec_id of every dependency row whose prerequisite_id equals the argument,
     * in cursor order. A null argument is bound as SQL NULL, and since prerequisite_id=NULL is
     * never true in SQL, that returns an empty list.
     */
    fun getDependentWorkSpecIds(str: String?): ArrayList<String> {
        val query = RoomSQLiteQuery.acquire("SELECT work_spec_id FROM dependency WHERE prerequisite_id=?", 1)
        if (str == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, str)
        }
        val database = first as DatabaseHolder
        database.assertNotMainThread()
        val cursor = database.query(query, null)
        try {
            // Sized to the row count so the list does not have to grow while rows are read.
            val ids = ArrayList<String>(cursor.count)
            while (cursor.moveToNext()) {
                ids.add(cursor.getString(0))
            }
            return ids
        } finally {
            cursor.close()
            query.release()
        }
    }

    /**
     * The default result is the second slot, ignoring the frame; subclasses override it to compute
     * a value from the FrameInfo that update fills in.
     */
    open fun getResult(frameInfo: FrameInfo): Any? {
        return second
    }

    /**
     * Copies all seven arguments into the one FrameInfo held in first and passes it to getResult.
     * Every call overwrites that same object, so a FrameInfo reference kept from an earlier call
     * shows the later values.
     */
    fun update(
        startFrame: Float,
        endFrame: Float,
        startValue: Any?,
        endValue: Any?,
        linearProgress: Float,
        interpolatedProgress: Float,
        overallProgress: Float
    ): Any? {
        // first is a FrameInfo only for kind 5 and for constructor(Int) kinds other than 13 and
        // 15.
        val frameInfo = first as FrameInfo
        frameInfo.startFrame = startFrame
        frameInfo.endFrame = endFrame
        frameInfo.startValue = startValue
        frameInfo.endValue = endValue
        frameInfo.linearProgress = linearProgress
        frameInfo.interpolatedProgress = interpolatedProgress
        frameInfo.overallProgress = overallProgress
        return getResult(frameInfo)
    }

    /**
     * The item count of the pager's adapter, or 0 when no adapter is set.
     */
    override val count: Int
        get() {
            var itemCount: Int
            itemCount = 0
            val adapter2 = (second as ViewPager2).adapter
            if (adapter2 != null) {
                itemCount = adapter2.itemCount
            }
            return itemCount
        }

    /**
     * Wraps the helper in a PageChangeCallback, keeps it in first so removeOnPageChangeCallback
     * can find it, and registers it with the pager. A second call overwrites first, so the earlier
     * callback can no longer be removed through this holder.
     */
    override fun addOnPageChangeCallback(helper: PageChangeHelper) {
        val callback = PageChangeCallback(helper, 2)
        first = callback
        (second as ViewPager2).c.b.add(callback)
    }

    /**
     * Does not handle the response itself. It posts a UiActionRunnable carrying this holder, the
     * source in first and the response to the call's callback executor. onFailure does the same
     * with the throwable and a different trailing number, 5 instead of 4.
     */
    override fun onResult(call: Call, response: Response) {
        (second as ExecutorCallbackCall).callbackExecutor.execute(UiActionRunnable(this, first as CallbackSource, response, 4))
    }

    /**
     * True only when a pager and its adapter both exist and the adapter has zero items. A missing
     * pager or adapter gives false, so isEmpty and hasItems can both be false at once.
     */
    override fun isEmpty(): Boolean {
        val viewPager2: ViewPager2? = second as ViewPager2?
        var empty = false
        if (viewPager2 != null) {
            val adapter = viewPager2.adapter
            if (adapter != null && adapter.itemCount == 0) {
                empty = true
            }
        }
        return empty
    }

    /**
     * Checks that no prerequisite of the given work spec is a workspec row whose state differs
     * from 2; in that case COUNT(*)=0 yields 1 and the method returns true. Example: with two
     * prerequisites, one in state 2 and one not, the count is 1 and the result is false. A null
     * argument matches no rows, so the count is 0 and the result is true.
     */
    fun allPrerequisitesFinished(str: String?): Boolean {
        var z = false
        val query = RoomSQLiteQuery.acquire("SELECT COUNT(*)=0 FROM dependency WHERE work_spec_id=? AND prerequisite_id IN (SELECT id FROM workspec WHERE state!=2)", 1)
        if (str == null) {
            query.bindNull(1)
        } else {
            query.bindString(1, str)
        }
        val database = first as DatabaseHolder
        database.assertNotMainThread()
        val cursor = database.query(query, null)
        try {
            // An empty cursor leaves the result false.
            if (cursor.moveToFirst()) {
                if (cursor.getInt(0) != 0) z = true
            }
            return z
        } finally {
            cursor.close()
            query.release()
        }
    }

    /**
     * Passes the tag of the ApiErrorDetails in second to the screen held in first, with kind
     * choosing the screen. In the branches that compare the tag, any other tag does nothing.
     */
    override fun writeJson() {
        when (kind) {
            4 -> {
                val tag = (second as ApiErrorDetails).tag
                val orderRequest = first as OrderRequest
                if (tag == "SERVICE_OPTION_LIST") {
                    orderRequest.onFragmentResult()
                }
            }
            6 -> {
                val tag = (second as ApiErrorDetails).tag
                val fragment = first as PaymentSuccessFragment
                if (tag == "PRINT_RECEIPT") {
                    fragment.sendPaymentReceipt()
                }
            }
            7 -> {
                val tag = (second as ApiErrorDetails).tag
                // Kinds 7 and 9 hand every tag through without comparing it.
                AddressFragment.onFragmentResult(first as AddressFragment, tag)
            }
            9 -> {
                val tag = (second as ApiErrorDetails).tag
                (first as TfaDeviceListFragment).onFragmentResult(tag)
            }
            12 -> {
                val tag = (second as ApiErrorDetails).tag
                val fragment = first as NotificationPreferencesFragment
                if (tag == "UPDATE_PREFERENCE") {
                    fragment.savePreferences(true)
                }
            }
            19 -> {
                val tag = (second as ApiErrorDetails).tag
                // The !! throws a NullPointerException when the details carry no tag.
                DialogResultFragment.handleDialogResult(first as DialogResultFragment, tag!!)
            }
            else -> {
                val tag = (second as ApiErrorDetails).tag
                val fragment = first as MakePaymentFragment2
                if (tag == "VALIDATE_USER_ACCOUNT") {
                    fragment.submitZipVerification()
                } else if (tag == "CURRENT_BILL_DETAIL") {
                    fragment.submitAccountVerification()
                }
            }
        }
    }

    override fun hasItems(): Boolean {
        var hasItems: Boolean
        // Elvis binds tighter than >, so a missing adapter gives 0 > 0, which is false.
        hasItems = (second as ViewPager2).adapter?.itemCount ?: 0 > 0
        return hasItems
    }

    /**
     * Reads one ConstraintSet element into a new ConstraintStateSet. It takes the element's id
     * attribute, then walks the following XML events until the ConstraintSet end tag or the end of
     * the document. Each Constraint, ConstraintOverride, Guideline or Barrier start tag opens an
     * entry, which nested tags then fill in. The finished set is stored in the SparseArray in
     * second under that id.
     */
    fun parseConstraintSet(context: Context, xmlPullParser: XmlResourceParser) {
        val constraintSet = ConstraintStateSet()
        val attributeCount = xmlPullParser.attributeCount
        var index = 0
        while (index < attributeCount) {
            val name = xmlPullParser.getAttributeName(index)
            val value = xmlPullParser.getAttributeValue(index)
            // Attributes other than id are skipped; only the first id attribute is used, because
            // the loop breaks after storing the set.
            if (name == null || value == null || "id" != name) {
                index++
                continue
            }
            var identifier: Int
            // A value with a slash, such as "@+id/start", is looked up by the text after the slash
            // ("start") as an id resource of this package.
            if (value.contains("/")) {
                val substring = value.substring(value.indexOf('/') + 1)
                identifier = context.resources.getIdentifier(substring, "id", context.packageName)
            } else {
                identifier = -1
            }
            // Without a slash, the first character is dropped and the rest is parsed as an
            // integer, so "x42" gives 42, while a non-numeric rest throws NumberFormatException. A
            // one-character value only logs, leaving the id at -1.
            if (identifier == -1) {
                if (value.length > 1) {
                    identifier = value.substring(1).toInt()
                } else {
                    Log.e(
                        "ConstraintLayoutStates",
                        "error in parsing id"
                    )
                }
            }
            try {
                // Starts from the parser's current event, which must be the ConstraintSet start
                // tag, since the id attribute was read from it.
                var eventType = xmlPullParser.eventType
                var constraint: ConstraintEntry? = null
                // Event types: 0 start of document, 1 end of document, 2 start tag, 3 end tag.
                while (eventType != 1) {
                    if (eventType != 0) {
                        if (eventType == 2) {
                            // Child tag names map to codes 0 to 9; unknown tags get -1 and are
                            // passed over.
                            val tagType = when (xmlPullParser.name) {
                                "Constraint" -> 0
                                "ConstraintOverride" -> 1
                                "Guideline" -> 2
                                "Barrier" -> 3
                                "PropertySet" -> 4
                                "Transform" -> 5
                                "Layout" -> 6
                                "Motion" -> 7
                                "CustomAttribute" -> 8
                                "CustomMethod" -> 9
                                else -> -1
                            }
                            when (tagType) {
                                0 -> {
                                    constraint = ConstraintStateSet.fromAttributes(
                                        context,
                                        Xml.asAttributeSet(xmlPullParser),
                                        false
                                    )
                                }
                                1 -> {
                                    // ConstraintOverride differs from Constraint only in the true
                                    // passed to fromAttributes.
                                    constraint = ConstraintStateSet.fromAttributes(
                                        context,
                                        Xml.asAttributeSet(xmlPullParser),
                                        true
                                    )
                                }
                                2 -> {
                                    constraint = ConstraintStateSet.fromAttributes(
                                        context,
                                        Xml.asAttributeSet(xmlPullParser),
                                        false
                                    )
                                    // A Guideline is marked by isGuideline, while a Barrier below
                                    // is marked by helperType 1.
                                    constraint.layout.isGuideline = true
                                }
                                3 -> {
                                    constraint = ConstraintStateSet.fromAttributes(
                                        context,
                                        Xml.asAttributeSet(xmlPullParser),
                                        false
                                    )
                                    constraint.layout.helperType = 1
                                }
                                // Nested tags fill one part of the entry opened by the nearest
                                // preceding Constraint-type tag. With no open entry they throw a
                                // RuntimeException naming the XML line.
                                4 -> {
                                    if (constraint != null) {
                                        constraint.propertySet.fillFromAttributes(
                                            context,
                                            Xml.asAttributeSet(xmlPullParser)
                                        )
                                    } else {
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + xmlPullParser.lineNumber
                                        )
                                    }
                                }
                                5 -> {
                                    if (constraint != null) {
                                        constraint.transform.fillFromAttributes(
                                            context,
                                            Xml.asAttributeSet(xmlPullParser)
                                        )
                                    } else {
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + xmlPullParser.lineNumber
                                        )
                                    }
                                }
                                6 -> {
                                    if (constraint != null) {
                                        constraint.layout.fillFromAttributes(
                                            context,
                                            Xml.asAttributeSet(xmlPullParser)
                                        )
                                    } else {
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + xmlPullParser.lineNumber
                                        )
                                    }
                                }
                                7 -> {
                                    if (constraint != null) {
                                        constraint.motion.fillFromAttributes(
                                            context,
                                            Xml.asAttributeSet(xmlPullParser)
                                        )
                                    } else {
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + xmlPullParser.lineNumber
                                        )
                                    }
                                }
                                8, 9 -> {
                                    if (constraint != null) {
                                        // Custom attributes and custom methods are both parsed by
                                        // ConstraintCustomAttribute into the entry's
                                        // customAttributes.
                                        ConstraintCustomAttribute.parse(
                                            context,
                                            xmlPullParser,
                                            constraint.customAttributes
                                        )
                                    } else {
                                        throw RuntimeException(
                                            "XML parser error must be within a Constraint " + xmlPullParser.lineNumber
                                        )
                                    }
                                }
                                else -> {
                                }
                            }
                        } else if (eventType == 3) {
                            // End tag names are lower-cased with Locale.ROOT, so case in the XML
                            // does not matter and the device locale cannot change the comparison.
                            val endType = when (xmlPullParser.name.lowercase(Locale.ROOT)) {
                                "constraintset" -> 0
                                "constraint" -> 1
                                "constraintoverride" -> 2
                                "guideline" -> 3
                                else -> -1
                            }
                            if (endType == 0) {
                                break
                            }
                            // Closing a Constraint, ConstraintOverride or Guideline stores the
                            // entry under its viewId, replacing any entry already stored under
                            // that viewId, and clears it. The !! throws if such an end tag arrives
                            // with no open entry.
                            if (endType == 1 || endType == 2 || endType == 3) {
                                constraintSet.constraints.put(
                                    constraint!!.viewId,
                                    constraint
                                )
                                constraint = null
                            }
                        }
                    } else {
                        xmlPullParser.name
                    }
                    eventType = xmlPullParser.next()
                }
            } catch (e: XmlPullParserException) {
                e.printStackTrace()
            } catch (e: IOException) {
                e.printStackTrace()
            }
            // second must hold a SparseArray; a set already stored under the same id is replaced.
            val constraintSets = second as SparseArray<Any?>
            constraintSets.put(identifier, constraintSet)
            break
        }
    }

    /**
     * Adds a constructor to the map in first, keyed by an n_2 built from the constructor's a and
     * b. Registering an equal constructor again does nothing and keeps the stored one; a different
     * one under the same key throws GeneralSecurityException.
     */
    @Throws(GeneralSecurityException::class)
    fun registerPrimitiveConstructor(constructor: com.google.crypto.tink.internal.m_2) {
        val index = com.google.crypto.tink.internal.n_2(constructor.a, constructor.b)
        val hashMap = first as HashMap<Any?, Any?>
        if (hashMap.containsKey(index)) {
            val existing = hashMap.get(index) as com.google.crypto.tink.internal.m_2
            // Equality is checked in both directions, so a pair is rejected if either side's
            // equals returns false.
            if (!existing.equals(constructor) || !constructor.equals(existing)) {
                throw GeneralSecurityException("Attempt to register non-equal PrimitiveConstructor object for already existing object of type: $index")
            }
        } else {
            hashMap.put(index, constructor)
        }
    }

    override fun onFailure(call: Call, th: Throwable) {
        (second as ExecutorCallbackCall).callbackExecutor.execute(UiActionRunnable(this, first as CallbackSource, th, 5))
    }

    /**
     * Once the task completes, with any outcome, removes the completion source in second from the
     * tracker's pending tasks. It holds the tracker's lock while doing so.
     */
    override fun onComplete(task: Task<Any?>) {
        val tracker = first as TaskTracker
        val taskCompletionSource = second as TaskCompletionSource<*>
        synchronized(tracker.lock) {
            tracker.pendingTasks.remove(taskCompletionSource)
        }
    }

    /**
     * Follows the same rules as registerPrimitiveConstructor, but uses the map in second keyed by
     * the wrapper's input class. A null wrapper throws NullPointerException before any lookup.
     */
    @Throws(GeneralSecurityException::class)
    fun registerPrimitiveWrapper(wrapper: PrimitiveWrapper<*>?) {
        if (wrapper == null) {
            throw NullPointerException("wrapper must be non-null")
        }
        val cls = wrapper.getInputClass()
        val hashMap = second as HashMap<Any?, Any?>
        if (hashMap.containsKey(cls)) {
            val existing = hashMap.get(cls) as PrimitiveWrapper<*>
            if (!existing.equals(wrapper) || !wrapper.equals(existing)) {
                throw GeneralSecurityException("Attempt to register non-equal PrimitiveWrapper object or input class object for already existing object of type$cls")
            }
        } else {
            hashMap.put(cls, wrapper)
        }
    }

    /**
     * Releases the lock in second, then closes the channel in first, matching the layout
     * acquireProcessLock builds. An IOException is logged and swallowed, so callers never see a
     * failure.
     */
    fun releaseLock() {
        try {
            val fileLock = (second as FileLock)
            fileLock.release()
            val fileChannel = (first as FileChannel)
            fileChannel.close()
        } catch (e: IOException) {
            Log.e("CrossProcessLock", "encountered error while releasing, ignoring", e)
        }
    }

    /**
     * Forwards every state to the F_2 in first, then settles the SettableResult in second for a
     * SuccessState or FailureState. Any other state only goes to the F_2.
     */
    fun addListener(type: Any) {
        val eventManager = first as F_2<Any?>
        eventManager.i(type)
        val result = second as SettableResult
        if (type is SuccessState) {
            result.set(type)
        } else if (type is FailureState) {
            result.setError(type.error)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun then(result: Boolean?): Task<Void?> {
        return (second as BillingPlanListFragment.TabPopup).worker.submit(BackgroundCall(4, this, result)) as Task<Void?>
    }

    /**
     * Only kind 10 has its own text, Bounds{lower=… upper=…} built from the two EdgeInsets; every
     * other kind uses the inherited toString.
     */
    override fun toString(): String {
        when (kind) {
            10 -> return "Bounds{lower=" + (first as EdgeInsets?) + " upper=" + (second as EdgeInsets?) + "}"
            else -> {
                return super.toString()
            }
        }
    }

    companion object {

        @JvmStatic
        fun acquireProcessLock(context: Context): TaggedHolder? {
            var fileChannel: FileChannel? = null
            var fileLock: FileLock? = null
            val error: Throwable = try {
                val file = File(context.getFilesDir(), "generatefid.lock")
                val channel = RandomAccessFile(file, "rw").channel
                fileChannel = channel
                // lock() blocks until no other process holds the file;
                // OverlappingFileLockException is thrown if this JVM already holds an overlapping
                // lock on it.
                fileLock = channel.lock()
                return TaggedHolder(1, channel, fileLock)
            } catch (e: IOException) {
                e
            } catch (e: Error) {
                e
            } catch (e: OverlappingFileLockException) {
                e
            }
            Log.e(
                "CrossProcessLock",
                "encountered error while creating and acquiring the lock, ignoring",
                error
            )
            // Cleanup runs only on the failure path; since the success path returns inside the
            // try, fileLock is normally null here, while an opened channel is closed.
            if (fileLock != null) {
                try {
                    fileLock.release()
                } catch (unused: IOException) {
                }
            }
            if (fileChannel != null) {
                try {
                    fileChannel.close()
                } catch (unused: IOException) {
                }
            }
            return null
        }
    }
}
