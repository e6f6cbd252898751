package com.pelnelio.mediapicker.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView

/** The media picker's top bar: back, the title (album or grid), the camera entry and Done. */
class MediaPickerToolbar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    val backText = TextView(context).apply { text = "Back"; setPadding(24, 24, 24, 24) }
    val titleText = TextView(context).apply { textSize = 18f; setPadding(24, 24, 24, 24) }
    val cameraText = TextView(context).apply { text = "Camera"; setPadding(24, 24, 24, 24) }
    val doneText = TextView(context).apply { text = "Done"; setPadding(24, 24, 24, 24) }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(backText)
        addView(titleText, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(cameraText)
        addView(doneText)
    }

    fun setTitle(title: String?) {
        titleText.text = title
    }
}
