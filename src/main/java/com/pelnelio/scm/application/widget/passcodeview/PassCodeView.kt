/*
 * Draws a row of boxed slots for a numeric pass code and takes the real input through a hidden
 * EditText laid out behind them. The constructor reads XML attributes, converts the default sizes
 * to pixels, and creates one slot per digit followed by the EditText, so children 0 to
 * passCodeLength-1 are slots and the next child is the input. onMeasure sizes the row and may
 * shrink the slots to fit the parent. onLayout places the row by hand, and updateDots copies the
 * typed digits or the mask character into the slots. Touching the view moves focus to the hidden
 * field and opens the keyboard.
 */
package com.pelnelio.scm.application.widget.passcodeview

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Parcelable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.method.DigitsKeyListener
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import app.styleable.StyleableAttrs
import app.callbacks.MultiTextWatcher
import com.pelnelio.scm.application.GlobalAccess
import top.defaults.drawabletoolbox.DrawableBuilder
import top.defaults.drawabletoolbox.DrawableConfig
import app.view.AutoSizeTextView
import passcode.PassCodeChangeListener
import passcode.PassCodeEnteredListener
import app.view.ViewSavedState
import app.util.AppUtils
import app.util.FocusChangeListener

class PassCodeView(context: Context, attrs: AttributeSet?) : ViewGroup(context, attrs, 0) {

    /**
     * Fixes how many slots the constructor creates; onLayout, updateDots, setText and isFull all
     * index by it, so it must keep matching the children that were built.
     */
    internal var passCodeLength: Int = 4
    private var maskCharacter: String = "*"

    //region Style props
    private var textColor: Int = Color.BLACK
    private var dotBackgroundColor: Int = Color.GRAY
    /**
     * The dimension fields hold pixels once init has run; onMeasure may later overwrite dotWidth
     * and dotHeight with smaller values.
     */
    private var textSize: Float
    private var borderWidth: Int
    private var dotSpacing: Int
    private var dotWidth: Int
    private var dotHeight: Int
    private var elevation: Int
    private var maskEnabled: Boolean = false
    //endregion

    internal lateinit var editText: EditText

    /**
     * The get and set overrides below keep the focus listener in this field instead of the View's
     * own slot.
     */
    internal var focusChangeListener: OnFocusChangeListener? = null

    init {
        // Defaults are converted to pixels with the display density. At density 2.0, for example,
        // 56dp becomes a 112px slot width and 72dp becomes a 144px slot height.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28f, resources.displayMetrics)
        borderWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, resources.displayMetrics).toInt()
        dotSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, resources.displayMetrics).toInt()
        dotWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56f, resources.displayMetrics).toInt()
        dotHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72f, resources.displayMetrics).toInt()
        elevation = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 0f, resources.displayMetrics).toInt()
        dotBackgroundColor = Color.parseColor("#F5F5F5")
        textColor = Color.parseColor("#333333")

        // Attributes replace the pixel defaults only when the view is inflated with attrs, and the
        // typed array is recycled after the last read.
        attrs?.let {
            context.obtainStyledAttributes(it, StyleableAttrs.PassCodeView).apply {
                passCodeLength = getInt(2, 4)
                maskEnabled = getBoolean(8, false)
                val maskCharacterAttr = getString(9)
                if (AppUtils.isNotEmpty(maskCharacterAttr)) {
                    // Only the first character of the attribute is kept; a null or empty value
                    // leaves "*" in place.
                    maskCharacter = maskCharacterAttr!!.substring(0, 1)
                }

                dotWidth = getDimension(7, dotWidth.toFloat()).toInt()
                borderWidth = getDimension(1, borderWidth.toFloat()).toInt()
                dotSpacing = getDimension(5, dotSpacing.toFloat()).toInt()
                elevation = getDimension(3, this@PassCodeView.elevation.toFloat()).toInt()

                textSize = getDimension(4, textSize)

                dotBackgroundColor = getColor(0, dotBackgroundColor)
                textColor = getColor(6, textColor)

                recycle()
            }
        }

        // Keep the dot height proportional to its width
        dotHeight = maxOf((dotWidth * 1.285).toInt(), dotHeight)

        // At runtime the constructor builds every slot plus the input field. In the layout editor
        // it builds only one sample slot showing the mask character.
        if (!isInEditMode) {
            setWillNotDraw(false)
            for (i in 0 until passCodeLength) {
                val dotView: TextView = AutoSizeTextView(context)
                // The tag records the slot's position in the row.
                dotView.tag = i
                dotView.elevation = elevation.toFloat()

                val dotSize = dotWidth
                val finalHeight = dotHeight + paddingTop + paddingBottom + elevation * 2
                val params = LayoutParams(dotSize, finalHeight)

                val dotDrawableBuilder = DrawableBuilder(5)
                (dotDrawableBuilder.config as DrawableConfig).shape = GradientDrawable.RECTANGLE
                dotDrawableBuilder.setBorderWidth(borderWidth)
                (dotDrawableBuilder.config as DrawableConfig).fillColor = dotBackgroundColor

                dotView.background = dotDrawableBuilder.build()
                dotView.setTextColor(textColor)
                dotView.setTextSize(textSize)
                dotView.gravity = Gravity.CENTER

                // Slots are added before the EditText so their child index equals their digit
                // position.
                addView(dotView, params)
            }

            // Invisible EditText that receives the actual input
            editText = EditText(context)
            editText.setBackgroundColor(Color.TRANSPARENT)
            editText.setTextColor(Color.TRANSPARENT)
            editText.isCursorVisible = false
            // The length filter caps input at passCodeLength, so isFull turns true exactly when
            // the last digit is entered.
            editText.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(passCodeLength))
            editText.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS

            editText.importantForAutofill = View.IMPORTANT_FOR_AUTOFILL_NO

            // The digits key listener accepts only 0 to 9, whatever the keyboard sends.
            editText.keyListener = DigitsKeyListener.getInstance("1234567890")

            editText.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI

            editText.onFocusChangeListener = FocusChangeListener(this, 2)

            editText.addTextChangedListener(MultiTextWatcher(this, 8))
            addView(editText)

            invalidate()
        } else {
            val dotView: TextView = AutoSizeTextView(context)
            dotView.elevation = elevation.toFloat()

            val dotSize = dotWidth
            val finalHeight = dotHeight + paddingTop + paddingBottom + elevation * 2
            val params = LayoutParams(dotSize, finalHeight)

            val dotDrawableBuilder = DrawableBuilder(5)
            (dotDrawableBuilder.config as DrawableConfig).shape = GradientDrawable.RECTANGLE
            dotDrawableBuilder.setBorderWidth(borderWidth)
            (dotDrawableBuilder.config as DrawableConfig).fillColor = dotBackgroundColor

            dotView.background = dotDrawableBuilder.build()
            dotView.setTextColor(textColor)
            dotView.setTextSize(textSize)
            dotView.gravity = Gravity.CENTER
            dotView.text = maskCharacter

            addView(dotView, params)

            val width: Int = dotWidth + paddingStart + paddingEnd + elevation * 2
            val height: Int = dotHeight + paddingTop + paddingBottom + elevation * 2
            setMeasuredDimension(width, height)
        }

        isInEditMode
    }

    override fun getOnFocusChangeListener(): OnFocusChangeListener? {
        return this.focusChangeListener
    }

    private var passCodeChangeListener: PassCodeChangeListener? = null

    private var passCodeEnteredListener: PassCodeEnteredListener? = null

    /**
     * Returns the live Editable of the hidden field; this requires the runtime path, since
     * editText is never set in the layout editor.
     */
    fun getText(): Editable {
        return editText.getText()
    }

    /**
     * Longer text is cut to passCodeLength before it is stored. With a length of 4, "123456"
     * becomes "1234", and the slots are refreshed at once.
     */
    fun setText(text: CharSequence) {
        var text = text
        if (text.length > passCodeLength) {
            text = text.subSequence(0, passCodeLength)
        }
        editText.setText(text)
        updateDots()
    }

    fun clearText() {
        editText.setText("")
        updateDots()
    }

    override fun setOnFocusChangeListener(l: OnFocusChangeListener?) {
        this.focusChangeListener = l
    }

    fun getPassCodeChangeListener(): PassCodeChangeListener? {
        return this.passCodeChangeListener
    }

    /**
     * The new listener is called immediately with the current text and fullness, so it starts in
     * sync without waiting for a keystroke.
     */
    fun setPassCodeChangeListener(passCodeChangeListener: PassCodeChangeListener?) {
        this.passCodeChangeListener = passCodeChangeListener
        this.passCodeChangeListener?.onPassCodeChanged(editText.text.toString(), this.isFull)
    }

    fun getPassCodeEnteredListener(): PassCodeEnteredListener? {
        return this.passCodeEnteredListener
    }

    fun setPassCodeEnteredListener(passCodeEnteredListener: PassCodeEnteredListener?) {
        this.passCodeEnteredListener = passCodeEnteredListener
    }

    /**
     * Width is n slots plus n-1 gaps plus padding and both elevation edges. At density 2 with 4
     * slots, no padding and no elevation, that is 4×112 + 3×32 = 544. The measure specs are
     * ignored; the available width is the parent's measured width minus this view's margins.
     */
    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val requiredWidth: Int = dotWidth * passCodeLength + dotSpacing * (passCodeLength - 1) + paddingStart + paddingEnd + elevation * 2
        val requiredHeight: Int = dotHeight + paddingTop + paddingBottom + elevation * 2

        val parentView = parent as View?
        val actualParentWidth = parentView?.measuredWidth ?: 0
        val actualLayoutParams = layoutParams as? MarginLayoutParams
        val availWidth = (actualParentWidth) - (actualLayoutParams?.leftMargin ?: 0) - (actualLayoutParams?.rightMargin ?: 0)

        // Width diagnostics
        "Available Width:" + parentView?.measuredWidth + ", Required Width: " + requiredWidth
        GlobalAccess.DEBUG!!

        // Shrinking happens only when the available width is positive but too small. For 500px the
        // fixed part is 544 − 448 = 96, so dotWidth becomes (500 − 96) / 4 = 101 and dotHeight
        // becomes 129. The new sizes persist into later passes.
        if (availWidth in 1..<requiredWidth) {
            // Shrink the dots so that the view fits into the available width
            dotWidth = (availWidth - (requiredWidth - dotWidth * passCodeLength)) / passCodeLength
            dotHeight = (dotWidth * 1.285).toInt()

            setMeasuredDimension(
                availWidth,
                dotHeight + paddingTop + paddingBottom + elevation * 2
            )
        } else {
            setMeasuredDimension(
                requiredWidth, requiredHeight
            )
        }
    }


    /**
     * The slots are placed by hand at paddingStart + i × (dotWidth + dotSpacing) + elevation; with
     * the numbers above, slot 2 starts at 288. The hidden EditText gets a 1px-wide strip at the
     * left edge, spanning the full measured height.
     */
    public override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0..<passCodeLength) {
            val dotView = getChildAt(i)

            val left: Int = paddingStart + dotWidth * i + (if (i > 0) dotSpacing * i else 0) + elevation
            val top: Int = paddingTop + elevation / 2
            val right: Int = left + dotWidth
            val bottom: Int = top + dotHeight

            dotView.layout(left, top, right, bottom)

            if (dotView is TextView) {
                dotView.gravity = Gravity.CENTER
            }
        }

        // The hidden EditText gets a 1px wide slot
        getChildAt(passCodeLength).layout(0, 0, 1, measuredHeight)
    }

    /**
     * Copies the typed text into the slots. With 4 slots and "12" typed, the slots show "1", "2",
     * "", "" or, with masking on, the mask character twice and then two blanks.
     */
    fun updateDots() {
        val currentLength = editText.text.length
        val editTextInput = editText.text.toString()
        for (i in 0..<passCodeLength) {
            val dotView = getChildAt(i)
            if (dotView is TextView) {
                // Positions past the typed length are blanked. When masking is on, each filled
                // slot shows the mask character instead of its digit.
                dotView.setText(
                    if (i < currentLength) if (maskEnabled) maskCharacter else editTextInput[i].toString() else ""
                )
                dotView.setGravity(Gravity.NO_GRAVITY)
            }
        }
    }

    /**
     * The initialization check makes this a no-op in the layout editor, where editText never
     * exists.
     */
    fun requestInputFocus() {
        if (::editText.isInitialized) {
            editText.requestFocus()
            editText.context
            AppUtils.showSoftInput(editText)
        }
    }

    /**
     * The text comes from a ViewSavedState; any other state type restores an empty code. The
     * cursor is then put after the last digit.
     */
    public override fun onRestoreInstanceState(state: Parcelable?) {
        val savedState = state as? ViewSavedState
        super.onRestoreInstanceState(state)
        val editTextInput = savedState?.text ?: ""
        editText.setText(editTextInput)
        editText.setSelection(editText.text.length)
    }

    /**
     * Saves the current code as text alongside the superclass state.
     */
    public override fun onSaveInstanceState(): Parcelable? {
        val superState = super.onSaveInstanceState()

        val savedState: ViewSavedState = ViewSavedState(superState)
        savedState.text = ""
        savedState.text = editText.text.toString()

        return savedState
    }

    /**
     * A touch down anywhere on the row focuses the hidden field and opens the soft keyboard. The
     * event is still passed to the superclass, whose result is returned.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) return super.onTouchEvent(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                editText.requestFocus()
                context
                AppUtils.showSoftInput(editText)
            }
        }
        return super.onTouchEvent(event)
    }

    /**
     * Returning false means this view is not a scrolling container, so child pressed states show
     * at once instead of after a delay.
     */
    override fun shouldDelayChildPressedState(): Boolean {
        return false
    }

    /**
     * True only when the typed length equals passCodeLength; the length filter stops it from going
     * past that.
     */
    val isFull: Boolean
        get() = editText.text.length == passCodeLength

    companion object {
        @JvmField
        val DEFAULT_VALUE: Int = 0
    }
}
