package com.pelnelio.mediapicker.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The media picker's message bar (e.g. why the media cannot be read, with a button to the
 * permission): [show] it with its action; [dismiss] hides it and then runs what follows.
 */
class SnackBarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    val messageText = TextView(context).apply { setPadding(24, 24, 24, 24) }
    val actionText = TextView(context).apply { setPadding(24, 24, 24, 24) }

    init {
        orientation = HORIZONTAL
        addView(messageText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(actionText)
        visibility = View.GONE
    }

    fun show(message: String, action: String, onAction: View.OnClickListener) {
        messageText.text = message
        actionText.text = action
        actionText.setOnClickListener { dismiss { onAction.onClick(it) } }
        visibility = View.VISIBLE
    }

    fun dismiss(after: Runnable) {
        visibility = View.GONE
        after.run()
    }
}
