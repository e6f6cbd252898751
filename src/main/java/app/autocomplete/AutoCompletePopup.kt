/*
 * Sizes and shows a dropdown popup under an anchor view. Callers set the anchor, the content view
 * and the size fields, then call updatePopupLayout. For the size fields, -1 fills the available
 * room, -2 wraps the content, and a positive value is a pixel size. updatePopupLayout measures
 * against the background padding and the room the window leaves below the anchor. The same call
 * either opens the popup or updates it in place, and it dismisses an open popup whose target
 * height works out to zero.
 */
package app.autocomplete

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import b0.l_2

class AutoCompletePopup(val context: Context) {

    /**
     * Reused buffer for the background drawable's padding; each layout pass overwrites it.
     */
    val backgroundPadding = Rect()

    val popupWindow = PopupWindow(context).also {
        it.setInputMethodMode(1)
    }

    var anchorView: View? = null

    /**
     * Vertical offset passed to both showAsDropDown and update; a background sets it to minus its
     * top padding, shifting the popup up by that amount.
     */
    var backgroundOffsetY = 0

    /**
     * Height cap from the last layout pass: the available height plus the background padding,
     * limited by maxHeight.
     */
    var computedHeight = Int.MAX_VALUE
        private set

    var computedWidth = Int.MAX_VALUE
        private set

    var contentView: ViewGroup? = null

    var gravity = 0

    var height = -2

    var maxHeight = Int.MAX_VALUE

    var maxWidth = Int.MAX_VALUE

    var width = -2

    fun updatePopupLayout() {
        // Throws if no anchor is set, and a detached anchor makes the whole pass a no-op.
        val anchor = anchorView!!

        if (!anchor.isAttachedToWindow) return

        val window = popupWindow
        val padding = backgroundPadding
        val backgroundDrawable = window.background

        var vPadding = 0
        var hPadding = 0

        if (backgroundDrawable != null) {
            backgroundDrawable.getPadding(padding)
            vPadding = padding.top + padding.bottom
            hPadding = padding.left + padding.right
            backgroundOffsetY = -padding.top
        } else {
            // Without a background the padding is cleared, but backgroundOffsetY keeps the value
            // from an earlier pass.
            padding.setEmpty()
        }

        val inputMode = window.inputMethodMode
        // This local shadows the maxHeight property: it is the room below the anchor, while
        // this.maxHeight further down is the caller's cap.
        val maxHeight = window.getMaxAvailableHeight(anchor, backgroundOffsetY, inputMode == 2)

        val screenWidth = context.resources.displayMetrics.widthPixels - hPadding

        // For example, 800 px available, 16 px of vertical padding and an uncapped maxHeight give
        // 816.
        val newComputedHeight = (maxHeight + vPadding).toDouble().coerceAtMost(this.maxHeight.toDouble()).toInt()
        computedHeight = newComputedHeight

        // screenWidth already had the padding taken off, so this is the full display width capped
        // by maxWidth. For example, a 1080 px display with 20 px of padding goes 1060, then back
        // to 1080.
        val newComputedWidth = (screenWidth + hPadding).toDouble().coerceAtMost(this.maxWidth.toDouble()).toInt()
        computedWidth = newComputedWidth

        val heightSpec = height
        val measuredHeight: Int

        // Fill mode skips measuring; every other mode needs contentView set, or the !! below
        // throws.
        if (heightSpec == -1) {
            measuredHeight = computedHeight
        } else {
            // Measure the content to find its wrapped height
            val contentWidth = width
            val widthSpec = if (contentWidth != -2) {
                if (contentWidth != -1) {
                    View.MeasureSpec.makeMeasureSpec(contentWidth, View.MeasureSpec.EXACTLY)
                } else {
                    View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.EXACTLY)
                }
            } else {
                View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST)
            }
            val maxHeightSpec = View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST)
            contentView!!.measure(widthSpec, maxHeightSpec)
            val h = contentView!!.measuredHeight
            // Padding is added only to non-empty content, so an empty list stays at 0 and the
            // open-popup branch then dismisses it. For example, 300 px of content, 16 px of
            // background padding and 8+8 px of content padding give 332, which computedHeight then
            // caps.
            val padH = if (h > 0) {
                vPadding + contentView!!.paddingTop + contentView!!.paddingBottom
            } else {
                0
            }
            measuredHeight = (h + padH).toDouble().coerceAtMost(computedHeight.toDouble()).toInt()
        }

        val isInputModeCustom = inputMode == 2

        l_2.d(window, 1002)

        if (window.isShowing) {
            val currentHeightSpec = height
            if (currentHeightSpec == -1) {
                val flag = if (width == -1) -1 else 0
                if (isInputModeCustom) {
                    window.width = flag
                    window.height = 0
                } else {
                    window.width = flag
                    window.height = -1
                }
            }

            val alignWidthSpec = width
            // -2 follows the anchor's width, while -1 passes through: min(-1, computedWidth) stays
            // negative and is set to -1 below.
            var widthValue = if (alignWidthSpec == -2) {
                anchor.width
            } else {
                alignWidthSpec
            }

            widthValue = widthValue.toDouble().coerceAtMost(computedWidth.toDouble()).toInt()
            if (widthValue < 0) widthValue = -1

            // In fill mode with input mode 2, the measured height (here computedHeight) replaces
            // the -1 flag.
            var targetHeightOrFlag = if (height == -1) {
                if (isInputModeCustom) measuredHeight else -1
            } else if (height == -2) {
                measuredHeight
            } else {
                height
            }

            targetHeightOrFlag = targetHeightOrFlag.toDouble().coerceAtMost(computedHeight.toDouble()).toInt()
            if (targetHeightOrFlag < 0) targetHeightOrFlag = -1

            window.isOutsideTouchable = true
            // A zero height tears the popup down and drops contentView, so the next
            // showSuggestions builds a new list.
            if (targetHeightOrFlag == 0) {
                window.dismiss()
                window.setContentView(null)
                contentView = null
            } else {
                window.update(anchor, 0, backgroundOffsetY, widthValue, targetHeightOrFlag)
            }
        } else {
            // First show: here a zero height is applied as given instead of dismissing.
            var targetWidth = width
            if (targetWidth == -2) {
                targetWidth = anchor.width
            }
            targetWidth = targetWidth.toDouble().coerceAtMost(computedWidth.toDouble()).toInt()

            val targetHeight = if (height == -1) -1 else if (height == -2) measuredHeight else height
            val clampedHeight = targetHeight.toDouble().coerceAtMost(computedHeight.toDouble()).toInt()

            window.width = targetWidth
            window.height = clampedHeight
            window.isClippingEnabled = true
            window.isOutsideTouchable = true
            window.showAsDropDown(anchor, 0, backgroundOffsetY, gravity)
        }
    }
}
