package app.attachment.ui

import android.widget.CompoundButton
import com.google.android.material.chip.Chip
import com.google.android.material.internal.CheckableGroup

// The chip-group bookkeeping that CheckedChangeDispatcher kind 7 runs for a chip (Material's own
// code, merged into it): the members it reads are private in Material, so they are reached here
// by name.

private fun Any.field(owner: Class<*>, name: String): Any? =
    owner.getDeclaredField(name).apply { isAccessible = true }.get(this)

/** The chip's group listener (the group's payload). */
val Chip.onCheckedChangeListenerInternal: Any? get() = field(Chip::class.java, "onCheckedChangeListenerInternal")

/** The chip's own checked-change listener. */
val Chip.onCheckedChangeListener: CompoundButton.OnCheckedChangeListener?
    get() = field(Chip::class.java, "onCheckedChangeListener") as CompoundButton.OnCheckedChangeListener?

/** The group that a chip's payload belongs to. */
val SelectionPayload.source: Any? get() = target

/** Checks [chip] in the group; true when the group took the change. */
fun CheckableGroup<Chip>.checkInternal(chip: Chip): Boolean =
    CheckableGroup::class.java.declaredMethods.first { it.name == "checkInternal" }
        .apply { isAccessible = true }.invoke(this, chip) as Boolean

/** Tells the group's listener that the checked chips changed. */
fun CheckableGroup<Chip>.onCheckedStateChanged() {
    CheckableGroup::class.java.getDeclaredMethod("onCheckedStateChanged").apply { isAccessible = true }.invoke(this)
}

/** Unchecks [chip] in the group (refused when a selection is required and it is the last one); true when taken. */
fun CheckableGroup<Chip>.uncheckInternal(chip: Chip, selectionRequired: Boolean): Boolean =
    CheckableGroup::class.java.declaredMethods.first { it.name == "uncheckInternal" }
        .apply { isAccessible = true }.invoke(this, chip, selectionRequired) as Boolean

/** Moves the sheet to [state] (BottomSheetBehavior.setState under its scrambled name; 4 = collapsed). */
fun com.google.android.material.bottomsheet.BottomSheetBehavior<*>.J(state: Int) {
    this.state = state
}

/** Whether the group keeps one chip checked. */
val CheckableGroup<Chip>.selectionRequired: Boolean get() = isSelectionRequired
