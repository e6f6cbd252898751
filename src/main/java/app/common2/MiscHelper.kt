package app.common2

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import app.attr.AttributeResult
import app.cancel.CancelCallback
import app.enums.ConnectionType
import app.item.ItemKey
import app.menu.MenuBuilder
import app.menu.MenuPresenterCallback
import app.network.AutoPayBinding
import app.network.NetworkProvider
import app.network.NetworkRequestHandler
import app.network.NetworkSetup
import app.network.NetworkTypeMap
import app.parcel.IdentifierResolver
import app.parcel.ResourceResolver
import app.trace.TraceCompressor
import app.update.CollectRequest
import app.update.UsernameUpdateCallback
import billing.payment.ProgramsBottomSheetFragment

class MiscHelper : ResourceResolver, MenuPresenterCallback, TraceCompressor, CancelCallback {

        /**
         * Every collected block runs even after an earlier one throws. The first throwable is
         * rethrown at the end, with later ones suppressed on it. Because Throwable is caught, a
         * cancellation from one block does not stop the rest.
         */
        suspend fun invokeAllSuspend(blocks: List<Any?>, updater: UsernameUpdateCallback) {
            val collector = ArrayList<(suspend () -> Unit)>()
            updater.collectInto(CollectRequest(blocks, collector, null))
            // Run every collected block; later failures are attached to the first one as suppressed
            var group: Throwable? = null
            for (fn in collector) {
                try {
                    fn()
                } catch (t: Throwable) {
                    if (group == null) group = t else group.addSuppressed(t)
                }
            }
            group?.let { throw it }
        }

    companion object {

        /**
         * Factory method to create the appropriate [NetworkProvider] based on [ConnectionType].
         */
        @JvmStatic
        fun createProvider(connectionType: Int): NetworkProvider {
            // Only a mapped value of 1 yields a NetworkRequestHandler. A value of 2, and every
            // other value, yields AutoPayBinding.
            when (NetworkTypeMap.ordinalMap[ConnectionType.toIndex(connectionType)]) {
                1 -> {
                    val fourth = NetworkRequestHandler()
                    fourth.second = null
                    NetworkSetup.initialize()
                    fourth.fourth = HashMap()
                    return fourth
                }
                2 -> return AutoPayBinding()
            }
            return AutoPayBinding()
        }

        @JvmStatic
        fun showProgramsSheet(fragmentManager: FragmentManager) {
            val bottomSheet = ProgramsBottomSheetFragment()
            val args = null
            bottomSheet.setArguments(args)
            val tag = "ProgramsBottomSheetFragment"
            // If a sheet is already added under the same tag, it is left in place and no second
            // one is shown.
            val existing = fragmentManager.findFragmentByTag(tag)
            if (existing != null && existing.isAdded) {
                return
            }
            bottomSheet.e0(fragmentManager, tag)
        }
    }

    override fun onMenuOpened(menu: MenuBuilder, allMenus: Boolean) {
    }

    override fun compressStackTrace(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        // A repeated frame sequence is copied only while fewer than 10 copies follow each other
        val lineLocs = HashMap<StackTraceElement, Int>()
        // Accepted frames are compacted into this working copy, and its tail past numAcceptedLines
        // is discarded.
        val stackTrace = Array(elements.size) { elements[it] }
        var numAcceptedTraces = 1
        var numAcceptedLines = 0
        var lineNum = 0
        while (lineNum < elements.size) {
            val currLine = elements[lineNum]
            // A frame seen before marks a candidate pattern running from its last position up to
            // here. It counts as repeated only if the following frames match that pattern in full.
            val prevLineLoc = lineLocs[currLine]
            var nextLineNum = lineNum
            var repeated = false
            if (prevLineLoc != null) {
                val patternStart = prevLineLoc
                val patternSize = lineNum - patternStart
                if (lineNum + patternSize <= elements.size) {
                    var i = 0
                    while (true) {
                        if (i >= patternSize) {
                            val tracesToSkipCount = lineNum - prevLineLoc
                            // Copying stops after 10 consecutive copies, while matched frames are
                            // skipped either way. A single frame repeated 15 times in a row keeps
                            // 10.
                            if (numAcceptedTraces < 10) {
                                System.arraycopy(elements, lineNum, stackTrace, numAcceptedLines, tracesToSkipCount)
                                numAcceptedLines += tracesToSkipCount
                                numAcceptedTraces++
                            }
                            nextLineNum = lineNum + tracesToSkipCount - 1
                            repeated = true
                            break
                        } else if (elements[patternStart + i] != elements[lineNum + i]) {
                            break
                        }
                        i++
                    }
                }
            }
            if (!repeated) {
                stackTrace[numAcceptedLines++] = elements[lineNum]
                // Any new frame ends the current run, so a later repetition starts counting from 1
                // again.
                numAcceptedTraces = 1
            }
            // Storing the latest position makes each pattern the shortest span back to its
            // previous occurrence.
            lineLocs[currLine] = lineNum
            lineNum = nextLineNum + 1
        }
        val newStackTrace = Array(numAcceptedLines) { elements[it] }
        System.arraycopy(stackTrace, 0, newStackTrace, 0, numAcceptedLines)
        // The input array itself is returned when nothing was dropped.
        return if (numAcceptedLines < elements.size) newStackTrace else elements
    }

    override fun canHandle(menu: MenuBuilder): Boolean {
        return false
    }

    override fun createView(key: ItemKey): View? {
        return null
    }

    override fun onRecycle(key: ItemKey) {
    }

    override fun resolveAttribute(context: Context, name: String, resolver: IdentifierResolver): AttributeResult {
        val selection = AttributeResult()
        // The flagged lookup wins: when it finds an identifier the result is 1 and the unflagged
        // lookup is skipped. When neither lookup finds one, the result is never set.
        val second = resolver.resolveIdentifierWithFlag(context, name, true)
        selection.setSecond(second)
        if (selection.getSecond() != 0) {
            selection.setResult(1)
        } else {
            val first = resolver.getIdentifier(context, name)
            selection.setFirst(first)
            if (selection.getFirst() != 0) {
                selection.setResult(-1)
            }
        }
        return selection
    }

}
