/*
 * Stand-in for the BetterVideoPlayer library's player view (not served here): a FrameLayout around
 * the platform VideoView, with only the members the attachment viewer calls.
 */
package com.halilibo.bvpkotlin

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.MediaController
import android.widget.VideoView

/** Plays one video source with the platform's controls; an error goes to the callback. */
class BetterVideoPlayer @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    private val video = VideoView(context)
    private var callback: VideoCallback? = null
    private var autoPlay = false

    init {
        addView(video, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        video.setMediaController(MediaController(context).also { it.setAnchorView(this) })
        video.setOnPreparedListener { if (autoPlay) video.start() }
        video.setOnErrorListener { _, what, extra ->
            callback?.onError(this, Exception("Video error $what/$extra"))
            true
        }
    }

    fun setCallback(callback: VideoCallback) {
        this.callback = callback
    }

    fun setAutoPlay(autoPlay: Boolean) {
        this.autoPlay = autoPlay
    }

    fun setSource(source: Uri) {
        video.setVideoURI(source)
    }

    fun pause() {
        if (video.isPlaying) video.pause()
    }
}
