package app.bottomsheet

import android.view.View
import android.view.Window
import android.widget.FrameLayout
import androidx.core.view.WindowInsetsCompat
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/** Material's bottom-sheet dialog. */
typealias BottomSheetDialog = com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Keeps an edge-to-edge sheet clear of the status bar: while the sheet's top is under the status
 * bar inset its content is padded down by the overlap.
 */
class EdgeToEdgeCallback(private val bottomSheet: View?, private val insets: WindowInsetsCompat) :
    BottomSheetBehavior.BottomSheetCallback() {

    private var window: Window? = null
    private val basePaddingTop = bottomSheet?.paddingTop ?: 0

    /** The dialog's window the sheet is drawn in. */
    fun setWindow(window: Window?) {
        this.window = window
        bottomSheet?.let { pad(it) }
    }

    override fun onStateChanged(bottomSheet: View, newState: Int) = pad(bottomSheet)

    override fun onSlide(bottomSheet: View, slideOffset: Float) = pad(bottomSheet)

    private fun pad(sheet: View) {
        val statusBar = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
        val overlap = if (sheet.top < statusBar) statusBar - sheet.top else 0
        sheet.setPadding(sheet.paddingLeft, basePaddingTop + overlap, sheet.paddingRight, sheet.paddingBottom)
    }
}

private val edgeToEdgeCallbacks = WeakHashMap<BottomSheetDialog, WeakReference<EdgeToEdgeCallback>>()

/** The edge-to-edge callback currently attached to the dialog's sheet, if any. */
var BottomSheetDialog.edgeToEdgeCallback: EdgeToEdgeCallback?
    get() = edgeToEdgeCallbacks[this]?.get()
    set(value) {
        if (value == null) edgeToEdgeCallbacks.remove(this) else edgeToEdgeCallbacks[this] = WeakReference(value)
    }

/** The dialog's sheet view. */
val BottomSheetDialog.bottomSheet: FrameLayout?
    get() = findViewById(com.google.android.material.R.id.design_bottom_sheet)

/** The callbacks attached to a sheet's behaviour: remove detaches one (removeBottomSheetCallback). */
class SheetCallbacks(private val behavior: BottomSheetBehavior<*>) {
    fun remove(callback: BottomSheetBehavior.BottomSheetCallback): Boolean {
        behavior.removeBottomSheetCallback(callback)
        return true
    }
}

val BottomSheetBehavior<*>.callbacks: SheetCallbacks get() = SheetCallbacks(this)
