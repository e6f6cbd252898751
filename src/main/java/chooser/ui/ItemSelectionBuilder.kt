/*
 * Collects the settings for an item-selection sheet: the title, the option list, the listener, the
 * dismiss callback, and the style, orientation and country flags. show copies them into the
 * arguments of a new ItemSelectionDialogFragment. The second constructor uses the same fields to
 * hold diff buffers instead. It zeroes two int arrays and packs (position shl 4 | flag) codes into
 * them for every position along the diagonals. Then it pairs old and new positions that are still
 * unmatched and that f accepts. The companion's findMatchingSnapshot removes one matching entry
 * from a deque and shifts the b of the entries behind it.
 */
package chooser.ui

import android.os.Bundle
import androidx.fragment.app.F0_2
import androidx.fragment.app.FragmentManager
import com.pelnelio.scm.application.chooser.OptionItem
import java.util.ArrayDeque
import java.util.ArrayList

class ItemSelectionBuilder {
    var pageTitle: Any? = ""
    /**
     * Holds an ArrayList<OptionItem> after the default constructor, and setOptions and show cast
     * it to that type. After the diff constructor it holds the buffer IntArray.
     */
    val selectedItems: Any?
    val navButtonStyle: Int
    var listener: Any? = null
    var countryOption = false
    var dismissCallback: Any? = null
    val orientation: Int

    /**
     * Sets the three vals that the diff constructor would otherwise take from parcels. pageTitle
     * starts as "" and countryOption starts as false.
     */
    constructor() {
        selectedItems = ArrayList<OptionItem>()
        navButtonStyle = 1
        orientation = 2
    }

    // Fills the item status arrays from the diagonals and, when enabled, marks moved items.
    constructor(
        parcels: androidx.recyclerview.widget.c_2,
        oldList: ArrayList<androidx.recyclerview.widget.q>,
        buffer: IntArray,
        removedIndices: IntArray
    ) {
        this.pageTitle = oldList
        this.selectedItems = buffer
        this.listener = removedIndices
        val cb = parcels
        // Both arrays are zeroed first because an entry of 0 is what later marks a position as not
        // yet matched.
        buffer.fill(0)
        removedIndices.fill(0)
        this.dismissCallback = cb
        val list = cb.a as F0_2
        // The sizes of list.c and list.d become the old and new extents. The tail sentinel below
        // is placed at those extents.
        this.navButtonStyle = list.c.size
        this.orientation = list.d.size
        val b = this.orientation
        this.countryOption = true

        val diagonal = if (oldList.isEmpty()) null else oldList[0]
        // Makes sure the list starts with a zero-length diagonal at (0,0). For example, an empty
        // list becomes [q(0,0,0), q(old size, new size, 0)].
        if (diagonal == null || diagonal.a != 0 || diagonal.b != 0) {
            oldList.add(0, androidx.recyclerview.widget.q(0, 0, 0))
        }
        // This zero-length tail sentinel lets both gap scans below run up to the ends of the old
        // and new lists.
        oldList.add(androidx.recyclerview.widget.q(this.navButtonStyle, b, 0))

        val reorderedMask = removedIndices
        val removedMask = buffer
        val layoutManager = cb
        val diagonals = oldList
        for (update in diagonals) {
            var offset = 0
            while (offset < update.c) {
                val oldPosition = update.a + offset
                val newPosition = update.b + offset
                val typeFlag = if (layoutManager.e(oldPosition, newPosition)) 1 else 2
                // Example: old position 3 on a diagonal with new position 5, where e is true,
                // gives removedMask[3] = 81 and reorderedMask[5] = 49. buffer must be at least as
                // long as the old extent, and removedIndices at least as long as the new one.
                removedMask[oldPosition] = (newPosition shl 4) or typeFlag
                reorderedMask[newPosition] = (oldPosition shl 4) or typeFlag
                offset++
            }
        }
        // countryOption was just set to true, so this pass always runs here.
        if (this.countryOption) {
            var updateOld = 0
            for (update in diagonals) {
                val limit = update.a
                var index = updateOld
                while (index < limit) {
                    // Only old positions in the gap before this diagonal that are still 0 look for
                    // a partner.
                    if (removedMask[index] == 0) {
                        val applyUpdateResult_i = diagonals.size
                        var updateNew = 0
                        var index2 = 0
                        // The labelled break ends both loops at the first hit. Each unmatched old
                        // position therefore takes at most one partner: the lowest-indexed free
                        // new position that f accepts.
                        innerLoop@ while (updateNew < applyUpdateResult_i) {
                            val update2 = diagonals[updateNew]
                            val limit2 = update2.b
                            val pos = updateNew + 1
                            while (index2 < limit2) {
                                // New positions that are already non-zero are skipped, so no new
                                // position is claimed twice.
                                if (reorderedMask[index2] == 0 && layoutManager.f(index, index2)) {
                                    // Flags 8 and 4 differ from the 1 and 2 used on diagonals, so
                                    // the low four bits show which pass made the pair.
                                    val align = if (layoutManager.e(index, index2)) 8 else 4
                                    removedMask[index] = (index2 shl 4) or align
                                    reorderedMask[index2] = align or (index shl 4)
                                    break@innerLoop
                                }
                                index2++
                            }
                            // Skips over the next diagonal's run, which is already matched. For
                            // example, with b = 4 and c = 3 the scan resumes at 7.
                            index2 = limit2 + update2.c
                            updateNew = pos
                        }
                    }
                    index++
                }
                // The next gap starts right after this diagonal, at a + c.
                updateOld = update.a + update.c
            }
        }
    }


    /** The sheet's title (pageTitle). */
    var title: String
        get() = pageTitle as? String ?: ""
        set(value) {
            pageTitle = value
        }

    /** The options the sheet lists and the listener told of the choice (the current option is not marked). */
    @Suppress("UNCHECKED_CAST")
    fun setOptions(options: List<OptionItem>?, listener: Any?, selected: OptionItem?) {
        (selectedItems as ArrayList<OptionItem>).apply {
            // The list is replaced rather than appended to. A null options argument leaves it
            // empty.
            clear()
            addAll(options.orEmpty())
        }
        this.listener = listener
    }

    /** The listener told of the choice (a dismiss callback set earlier is dropped). */
    fun setListener(listener: ItemSelectionListener?) = setListener(this, listener)

    fun show(fragmentManager: FragmentManager) {
        val dialog = ItemSelectionDialogFragment()
        val bundle = Bundle().apply {
            // Only the title, items, nav style, orientation and country flag come from the
            // builder. The button titles, search hint and the multi-choice and search flags are
            // fixed constants.
            putString("extra_page_title", pageTitle as String?)
            putString("extra_button_title", "")
            putString("extra_cancel_button_title", "")
            putParcelableArrayList("extra_selected_items", selectedItems as ArrayList<OptionItem>?)
            putBoolean("extra_is_multi_choice", false)
            putInt("extra_nav_button_style", navButtonStyle)
            putInt("extra_orientation", orientation)
            putBoolean("extra_enable_search", false)
            putString("extra_search_hint", "")
            putBoolean("extra_country_option", countryOption)
        }
        dialog.arguments = bundle
        // The listener and dismiss callback are set on the fragment directly, so they are not part
        // of its arguments Bundle.
        dialog.itemSelectionListener = listener as ItemSelectionListener?
        dialog.dismissCallback = dismissCallback as DismissCallback?

        dialog.show(fragmentManager, "ItemSelectionDialogFragment")
    }

    companion object {
        /**
         * Removes the first entry whose a equals type and whose c equals keepInsertionsLast. Only
         * the entries after it have b decremented (when keepInsertionsLast) or incremented. With
         * no match, the first loop uses up the iterator, so nothing is shifted and null is
         * returned. Example: [x, y(a=2, c=true), z(b=7)] with type 2 and true removes y and sets
         * z.b to 6.
         */
        @JvmStatic
        fun findMatchingSnapshot(
            list: ArrayDeque<androidx.recyclerview.widget.s_2>,
            type: Int,
            keepInsertionsLast: Boolean
        ): androidx.recyclerview.widget.s_2? {
            // Extract the first snapshot with matching position and kind.
            var snapshot: androidx.recyclerview.widget.s_2? = null
            val iterator = list.iterator()
            while (iterator.hasNext()) {
                val candidate = iterator.next()
                if (candidate.a == type && candidate.c == keepInsertionsLast) {
                    snapshot = candidate
                    iterator.remove()
                    break
                }
            }
            // Offset the indexes on remaining snapshots.
            while (iterator.hasNext()) {
                val s0 = iterator.next()
                if (keepInsertionsLast) {
                    s0.b--
                } else {
                    s0.b++
                }
            }
            return snapshot
        }

        @JvmStatic
        fun setListener(builder: ItemSelectionBuilder, listener: ItemSelectionListener?) {
            // The dismiss callback is cleared, so a later show hands the dialog a null callback.
            builder.listener = listener
            builder.dismissCallback = null
        }
    }
}
