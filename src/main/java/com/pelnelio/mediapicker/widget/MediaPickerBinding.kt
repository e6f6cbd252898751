package com.pelnelio.mediapicker.widget

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.pelnelio.scm.R

/** The media picker's views (activity_media_picker): bar, albums or grid, spinner, empty text, message bar. */
class MediaPickerBinding private constructor(
    val root: View,
    val toolbar: MediaPickerToolbar,
    val recyclerView: RecyclerView,
    val progressWheel: ProgressWheel,
    val emptyText: TextView,
    val snackBar: SnackBarView
) {
    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): MediaPickerBinding {
            val root = inflater.inflate(R.layout.activity_media_picker, null, false)
            return MediaPickerBinding(
                root, root.findViewById<MediaPickerToolbar>(R.id.toolbar)!!, root.findViewById<RecyclerView>(R.id.recyclerView)!!,
                root.findViewById<ProgressWheel>(R.id.progressWheel)!!, root.findViewById<TextView>(R.id.emptyText)!!, root.findViewById<SnackBarView>(R.id.snackBar)!!
            )
        }
    }
}
