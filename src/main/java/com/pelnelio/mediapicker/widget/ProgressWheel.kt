package com.pelnelio.mediapicker.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ProgressBar

/** The media picker's loading spinner, shown while the media store is read. */
class ProgressWheel @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    ProgressBar(context, attrs, android.R.attr.progressBarStyleLarge)
