/*
 * Shows the programs bottom sheet without stacking duplicates, trims runs of repeated frames from
 * stack traces, and answers menu-presenter callbacks without acting on them. getTrimmedStackTrace
 * scans the frames once and remembers where each frame was last seen. When a frame appears again
 * and the frames since then repeat right away, that block counts as a copy, and only a limited
 * number of back-to-back copies are kept. resolveAttribute prefers the resolver's flagged lookup
 * and calls getIdentifier only when that lookup returns 0.
 */
package app.common2

import android.content.Context
import androidx.fragment.app.FragmentManager
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.view.menu.MenuPresenter.Callback as MenuPresenterCallback
import app.parcel.IdentifierResolver
import com.google.android.gms.dynamite.DynamiteModule.VersionPolicy.SelectionResult
import com.google.firebase.crashlytics.internal.stacktrace.StackTraceTrimmingStrategy
import billing.payment.ProgramsBottomSheetFragment

class MiscHelper : MenuPresenterCallback, StackTraceTrimmingStrategy {

    companion object {

        @JvmStatic
        fun showProgramsSheet(fragmentManager: FragmentManager) {
            val bottomSheet = ProgramsBottomSheetFragment()
            val args = null
            bottomSheet.setArguments(args)
            val tag = "ProgramsBottomSheetFragment"
            val existing = fragmentManager.findFragmentByTag(tag)
            // If a sheet with the same tag is already added, the call returns, so repeated calls
            // leave only one sheet.
            if (existing != null && existing.isAdded) {
                return
            }
            bottomSheet.show(fragmentManager, tag)
        }
    }

    override fun onCloseMenu(menu: MenuBuilder, allMenus: Boolean) {
    }

    override fun getTrimmedStackTrace(elements: Array<StackTraceElement>): Array<StackTraceElement> {
        // A repeated frame sequence is copied only while fewer than 10 copies follow each other
        val lineLocs = HashMap<StackTraceElement, Int>()
        val stackTrace = Array(elements.size) { elements[it] }
        var numAcceptedTraces = 1
        var numAcceptedLines = 0
        var lineNum = 0
        // Example: with A B repeated back to back 12 times, each repeat of A at index 2, 4 and so
        // on matches the two frames before it. The first 10 occurrences are kept and the last two
        // copies are dropped. With 10 or fewer occurrences the output equals the input.
        while (lineNum < elements.size) {
            val currLine = elements[lineNum]
            // The index where this frame was last seen; the gap from there to here is the length
            // of the candidate pattern.
            val prevLineLoc = lineLocs[currLine]
            var nextLineNum = lineNum
            var repeated = false
            if (prevLineLoc != null) {
                val patternStart = prevLineLoc
                val patternSize = lineNum - patternStart
                // A pattern that would run past the end of the trace cannot repeat.
                if (lineNum + patternSize <= elements.size) {
                    var i = 0
                    while (true) {
                        if (i >= patternSize) {
                            val tracesToSkipCount = lineNum - prevLineLoc
                            // numAcceptedTraces counts back-to-back occurrences, the first one
                            // included, so a run keeps at most 10: the original plus 9 copies.
                            if (numAcceptedTraces < 10) {
                                System.arraycopy(elements, lineNum, stackTrace, numAcceptedLines, tracesToSkipCount)
                                numAcceptedLines += tracesToSkipCount
                                numAcceptedTraces++
                            }
                            // Jumps past the block whether it was copied or dropped; the -1
                            // balances the +1 applied below.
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
                // A frame outside a repeat starts the count again.
                numAcceptedTraces = 1
            }
            lineLocs[currLine] = lineNum
            lineNum = nextLineNum + 1
        }
        val newStackTrace = Array(numAcceptedLines) { elements[it] }
        System.arraycopy(stackTrace, 0, newStackTrace, 0, numAcceptedLines)
        // Returns the original array itself when nothing was dropped.
        return if (numAcceptedLines < elements.size) newStackTrace else elements
    }

    override fun onOpenSubMenu(menu: MenuBuilder): Boolean {
        // Reports the submenu as not handled.
        return false
    }

    /**
     * Example: a flagged lookup of 4 gives selection 1 without calling getIdentifier. A flagged 0
     * followed by a local 7 gives -1. When both are 0, selection keeps the value SelectionResult()
     * gave it.
     */
    fun resolveAttribute(context: Context, name: String, resolver: IdentifierResolver): SelectionResult {
        val selection = SelectionResult()
        val second = resolver.resolveIdentifierWithFlag(context, name, true)
        selection.remoteVersion = second
        if (selection.remoteVersion != 0) {
            selection.selection = 1
        } else {
            val first = resolver.getIdentifier(context, name)
            selection.localVersion = first
            if (selection.localVersion != 0) {
                selection.selection = -1
            }
        }
        return selection
    }

}
