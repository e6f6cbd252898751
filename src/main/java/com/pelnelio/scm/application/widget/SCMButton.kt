/*
 * Material button that localizes its label, picks a font, and sets all-caps and a minimum height
 * from styleable attributes at construction, except in layout-editor preview. It registers itself
 * as the platform click listener and forwards taps to the listener callers pass in, which is what
 * lets onClick drop rapid repeat taps. A negative minimum height, including the -1 used when the
 * attribute is absent, becomes the button_min_height dimension.
 */
package com.pelnelio.scm.application.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.google.android.material.button.MaterialButton
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.application.R
import logging.Logger
import app.ui.TypefaceProvider
import app.util.UiHelper

class SCMButton(context: Context, attrs: AttributeSet) : MaterialButton(context, attrs),
    View.OnClickListener {
    private var buttonStyle = 0
    private var cornerRadius = 0

    init {
        if (!this.isInEditMode) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.SCMButton)
            val template = a.getString(14)
            val hint = a.getString(11)
            a.getString(12)
            Logger.d("MLKey: " + template)
            // GlobalAccess.instance must be set before inflation, or this throws
            // NullPointerException.
            GlobalAccess.instance!!
            UiHelper.setLocalizedText(this, template, hint)
            val typefaceId = a.getInt(15, 0)
            val typefaceStyle = a.getInt(0, 0)
            if (a.hasValue(3)) {
                val fontRes = a.getResourceId(3, TypefaceProvider.FONT_RESOURCE_IDS.getValue(0))
                setTypeface(ResourcesCompat.getFont(context, fontRes), typefaceStyle)
            } else {
                val fonts = TypefaceProvider.FONT_RESOURCE_IDS
                val fontId = fonts.getValue(typefaceId)
                if (typefaceId == 0 && (typefaceStyle == Typeface.BOLD || typefaceStyle == Typeface.BOLD_ITALIC)) {
                    setTypeface(ResourcesCompat.getFont(context, requireNotNull(fonts[Typeface.BOLD])), typefaceStyle)
                } else if (fonts.containsValue(fontId)) {
                    setTypeface(ResourcesCompat.getFont(getContext(), fontId), typefaceStyle)
                }
            }
            // All-caps defaults to off when the attribute is missing.
            isAllCaps = a.getBoolean(2, false)
            minHeight = a.getDimensionPixelSize(1, -1)
            a.recycle()
        }
    }

    /**
     * When true, onClick forwards every tap and skips the time check.
     */
    var enableMultipleTap = false
    /**
     * -1 marks that no tap has been forwarded yet, so the first tap always passes.
     */
    private var lastClickTime: Long = -1
    private var clickListener: View.OnClickListener? = null
    /**
     * Reads the style from index 10; FILLED takes the corner radius from index 5 with a default of
     * 0, OUTLINED falls back to style_6_button_corner_radius, and any other value leaves
     * cornerRadius unchanged.
     */
    private fun setButtonStyle(a: TypedArray) {
        buttonStyle = a.getInt(10, 0)
        when (buttonStyle) {
            ButtonStyle.FILLED -> cornerRadius = a.getDimension(5, 0f).toInt()
            ButtonStyle.OUTLINED -> cornerRadius = a.getDimension(
                5,
                resources.getDimension(R.dimen.style_6_button_corner_radius)
            ).toInt()
        }
    }

    /**
     * Replaces the label and hint with the fixed msg_info_change_btn and lbl_info_change_btn_hint
     * strings, using the same localization call as construction.
     */
    fun showMessage() {
        UiHelper.setLocalizedText(
            this,
            getContext().getString(R.string.msg_info_change_btn),
            getContext().getString(R.string.lbl_info_change_btn_hint)
        )
    }


    override fun onClick(v: View?) {
        val currentClick = System.currentTimeMillis()
        // Taps within 750 ms of the previous one are dropped unless multiple taps are enabled
        if (enableMultipleTap.not() && lastClickTime != -1L && currentClick - lastClickTime <= 750) {
            return
        }
        // Only forwarded taps update the time, so dropped taps do not extend the window: taps at
        // 0, 500 and 900 ms forward the first and third.
        lastClickTime = currentClick
        clickListener?.onClick(v)
    }

    /**
     * For style 1 with no radius yet, the field becomes half the height, so h = 48 gives 24; once
     * it is nonzero, later size changes keep it.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        if (buttonStyle == 1) {
            if (cornerRadius == 0) cornerRadius = h / 2
        }
        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * The base class always receives this view, even when null is passed, so the view stays
     * clickable and the caller's listener is only reached through onClick.
     */
    override fun setOnClickListener(clickListener: View.OnClickListener?) {
        super.setOnClickListener(this)
        this.clickListener = clickListener
    }

    object ButtonStyle {
        const val FILLED = 1
        const val OUTLINED = 2
    }


    override fun setEnabled(enabled: Boolean) {
        if (enabled) {
            alpha = 1.0f
        } else {
            alpha = 0.5f
        }
        super.setEnabled(enabled)
    }

    override fun setMinHeight(minHeight: Int) {
        super.setMinHeight(if (minHeight < 0) resources.getDimensionPixelSize(R.dimen.button_min_height) else minHeight)
    }
}
