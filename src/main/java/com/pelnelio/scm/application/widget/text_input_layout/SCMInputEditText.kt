/*
 * Extends TextInputEditText with two flags, set through plain getters and setters, that control
 * copy-paste and suggestions. When copy-paste is off, context menu actions are blocked, and each
 * touch-down turns off the editor's insertion handle through reflection. The disabled state also
 * dims the view to half opacity.
 */
package com.pelnelio.scm.application.widget.text_input_layout

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.TextView
import com.google.android.material.textfield.TextInputEditText

open class SCMInputEditText(
    context: Context,
    attrs: AttributeSet?,
) : TextInputEditText(context, attrs) {

    /**
     * Read by onTextContextMenuItem and onTouchEvent on every call, so a change takes effect on
     * the next menu action or touch.
     */
    private var copyPasteEnabled = true
    private var suggestionEnabled = true

    fun getIscopypasteEnable(): Boolean {
        return copyPasteEnabled
    }

    fun getSuggestionEnabled(): Boolean {
        return suggestionEnabled
    }

    fun setIscopypasteEnable(isEnabled: Boolean) {
        copyPasteEnabled = isEnabled
    }

    fun setSuggestionEnabled(isNeedSuggestion: Boolean) {
        suggestionEnabled = isNeedSuggestion
    }

    /**
     * Reports the flag set through setSuggestionEnabled, which starts as true.
     */
    final override fun isSuggestionsEnabled(): Boolean {
        return suggestionEnabled
    }

    final override fun onTextContextMenuItem(id: Int): Boolean {
        // With copy-paste off, copy, share and select all return true without running, while paste
        // and cut return false without running. Any other id, or any id while copy-paste is on,
        // goes to the base class.
        when (id) {
            android.R.id.copy -> if (!copyPasteEnabled) return true
            android.R.id.paste -> if (!copyPasteEnabled) return false
            android.R.id.cut -> if (!copyPasteEnabled) return false
            android.R.id.shareText -> if (!copyPasteEnabled) return true
            android.R.id.selectAll -> if (!copyPasteEnabled) return true
        }
        return super.onTextContextMenuItem(id)
    }

    final override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN && !copyPasteEnabled) {
            // Turn off the editor's insertion handle so its paste popup can't appear
            try {
                // Reads private platform fields by reflection. Any failure is swallowed, and the
                // touch still reaches the base class.
                val editorField = TextView::class.java
                    .getDeclaredField("mEditor")
                editorField.isAccessible = true

                val editor = editorField.get(this)
                val insertionControllerField = Class
                    .forName("android.widget.Editor")
                    .getDeclaredField("mInsertionControllerEnabled")

                insertionControllerField.isAccessible = true
                insertionControllerField.set(editor, false)
            } catch (ignored: Exception) {
            }
        }
        return super.onTouchEvent(event)
    }

    override fun setEnabled(enabled: Boolean) {
        if (enabled) {
            this.alpha = 1.0f
        } else {
            this.alpha = 0.5f
        }
        super.setEnabled(enabled)
    }
}
