/*
 * Full-screen viewer for one message attachment that arrives as a parcelable intent extra.
 * onCreate binds the layout by hand, reads the attachment and sets its label. It then shows an
 * image in the zoomable view or a video in the player and hides the other views, while an http
 * page that is not a video goes to loadWebView instead. Every method shares the binding, which is
 * cleared in onDestroy, so nothing may touch it after that. fadeOutControls fades the header and
 * is wrapped by fadeOutRunnable.
 */
package com.pelnelio.scm.module.common.view

import accountselector.TaskHolder
import android.annotation.SuppressLint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import anim.FadeOutListener
import app.binding.CardBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.c_2
import com.halilibo.bvpkotlin.BetterVideoPlayer
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.message.model.Attachment
import com.pelnelio.scmimageloadinglib.view.ZoomageView
import app.delegate.ScreenHost
import app.image.GlideImageLoader
import app.util.AppUtils as IntentAndJsonUtils
import app.main.BrowserWebViewClient
import app.util.AppUtils
import app.util.FileUtils
import app.views.ViewFinder as ViewLookup
import java.io.File

class AttachmentViewerActivity : ScreenHost() {
    /**
     * Set once in onCreate from the intent, where its type may also be rewritten by detectType.
     */
    var attachment: Attachment? = null
    /**
     * Holds the looked-up views from onCreate until onDestroy. Each method reads it with !!, so a
     * call outside that span throws.
     */
    private var binding: CardBinding? = null

    private val fadeOutRunnable = Runnable { fadeOutControls() }

    /**
     * Fades the header bar out when it is currently visible.
     */
    fun fadeOutControls() {
        val bv = binding!!
        val controls: View = bv.llHeader
        if (controls.visibility == View.VISIBLE) {
            // Cancelling any running fade and resetting alpha makes a repeated call restart the
            // animation from full opacity instead of stacking on a half-done one.
            controls.animate()?.cancel()
            controls.alpha = 1f
            controls.visibility = View.VISIBLE
            controls.animate()?.alpha(0f)
                ?.setInterpolator(DecelerateInterpolator())
                ?.setListener(FadeOutListener(bv, 4))
                ?.start()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        /* ---------------- BIND ---------------- */
        val view = layoutInflater.inflate(2131558434, null, false)
        // Updated before each lookup so the exception below names the first view that was not
        // found.
        var missingId = 2131362481
        // Each lookup returns null from this block as soon as one view is missing, and that null
        // becomes the NullPointerException below.
        val viewBinding = run bind@{
            if ((ViewLookup.findChildView(view, 2131362481) as ConstraintLayout?) == null) return@bind null
            missingId = 2131362550
            val btnClose = ViewLookup.findChildView(view, 2131362550) as IconTextView? ?: return@bind null
            missingId = 2131362756
            val ivAttachment = ViewLookup.findChildView(view, 2131362756) as ZoomageView? ?: return@bind null
            missingId = 2131363603
            val llHeader = ViewLookup.findChildView(view, 2131363603) as LinearLayout? ?: return@bind null
            missingId = 2131363647
            val tvTitle = ViewLookup.findChildView(view, 2131363647) as SCMTextView? ?: return@bind null
            missingId = 2131364110
            val videoPlayer = ViewLookup.findChildView(view, 2131364110) as BetterVideoPlayer? ?: return@bind null
            missingId = 2131364141
            val webView = ViewLookup.findChildView(view, 2131364141) as WebView? ?: return@bind null
            // The root is cast without a check, so the layout's top view must be a
            // CoordinatorLayout.
            val root = view as CoordinatorLayout
            CardBinding(root, btnClose, ivAttachment, llHeader, tvTitle, videoPlayer, webView, 10)
        } ?: throw NullPointerException(
            "Missing required view with ID: " + view.resources.getResourceName(missingId)
        )
        binding = viewBinding
        setContentView(view)

        /* ---------------- ARGS ---------------- */
        intent.extras?.let {
            // Without the attachment key, or with no extras at all, the activity finishes.
            if (it.containsKey("com.pelnelio.scm.ATTACHMENT")) {
                attachment = IntentAndJsonUtils.getParcelableCompat(
                    it,
                    "com.pelnelio.scm.ATTACHMENT",
                    Attachment::class.java
                )
            } else finish()
        } ?: finish()

        /* ---------------- CLOSE ---------------- */
        binding!!.btnClose.setOnClickListener { finish() }

        /* ---------------- LABEL ---------------- */
        if (attachment?.attachmentType == 4) {
            // Type 4 is resolved through detectType before the branch below reads the type.
            attachment?.attachmentType = attachment!!.detectType()
        }
        // A missing label shows as an empty title rather than the text null.
        binding!!.tvTitle.text = attachment?.attachmentLabel ?: ""

        /* ---------------- TYPE HANDLING ---------------- */
        when (attachment?.attachmentType) {

            // Image branch: attachmentUri wins over attachmentUrl, and with neither set the
            // zoomable view stays empty.
            1 -> {
                val imageUri = attachment?.attachmentUri

                val zoomageView = binding!!.ivAttachment

                if (imageUri != null) {
                    c_2.loadImageUri(
                        attachment!!.attachmentUri!!,
                        zoomageView, 0, 0, null, 2
                    )
                } else if (AppUtils.hasText(attachment?.attachmentUrl)) {
                    // An http or https URL still goes through toLocalPath and is loaded as a Uri; any other
                    // URL is treated as a file path and loaded through Glide.
                    if (attachment?.attachmentUrl?.startsWith("http", ignoreCase = true) == true) {
                        val imageUri2 = Uri.parse(
                            AppUtils.toLocalPath(
                                attachment?.attachmentUrl
                            )
                        )

                        c_2.loadImageUri(imageUri2, zoomageView, 0, 0, null, 2)

                    } else {
                        // A URL that does not start with http is opened as a File, so Glide reads
                        // it from the file system.
                        var imageFile = File(AppUtils.toLocalPath(attachment?.attachmentUrl))

                        val request = Glide.with(zoomageView.context)
                            .`as`(Drawable::class.java)
                            .load(imageFile)
                        GlideImageLoader.load(request, -1, -1, zoomageView, null, 2)
                    }
                }

                // Only the zoomable view stays visible for images.
                AppUtils.hide(binding!!.videoPlayer)
                AppUtils.hide(binding!!.webView)
            }

            // Video branch: TaskHolder receives the player callbacks, and with auto-play on,
            // playback starts by itself once a source is set.
            2 -> {
                binding!!.videoPlayer.setCallback(TaskHolder(this, 0))

                binding!!.videoPlayer.setAutoPlay(true)

                when {
                    attachment?.attachmentUri != null -> {
                        binding!!.videoPlayer.setSource(attachment!!.attachmentUri!!)
                    }
                    AppUtils.hasText(attachment?.attachmentUrl) -> {
                        val showInWebView = attachment?.attachmentUrl?.startsWith("http") == true
                                && !FileUtils.isVideo(attachment?.attachmentUrl.orEmpty())
                        if (showInWebView) {
                            loadWebView(attachment?.attachmentUrl)
                            // The return skips the hiding below, since loadWebView hides the image
                            // and video views itself.
                            return
                        } else {
                            binding!!.videoPlayer.setSource(
                                Uri.parse(attachment?.attachmentUrl.orEmpty())
                            )
                        }
                    }
                }

                AppUtils.hide(binding!!.ivAttachment)
                AppUtils.hide(binding!!.webView)
            }

            else -> finish()
        }
    }

    /**
     * Shows the web view alone and loads url with JavaScript, DOM storage and file access on, zoom
     * off, and media playback waiting for a user gesture. A null url loads an empty string.
     */
    private fun loadWebView(url: String?) {
        AppUtils.hide(binding!!.ivAttachment)
        AppUtils.hide(binding!!.videoPlayer)
        binding!!.webView.apply {
            AppUtils.show(this)
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                loadsImagesAutomatically = true
                loadWithOverviewMode = true
                javaScriptCanOpenWindowsAutomatically = true
                builtInZoomControls = false
                setSupportZoom(false)
                allowFileAccess = true
                useWideViewPort = true
                mediaPlaybackRequiresUserGesture = true
            }
            // Page navigation goes through BrowserWebViewClient, which is bound to this activity.
            webViewClient = BrowserWebViewClient(this@AttachmentViewerActivity, 3)
            webChromeClient = WebChromeClient()
            loadUrl(url.orEmpty())
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing here stops video playback when the screen leaves the foreground.
        binding!!.videoPlayer.pause()
    }

    override fun onDestroy() {
        // Cleared before super so the views are not held after destruction.
        binding = null
        super.onDestroy()
    }

    companion object {
        const val INITIAL_VALUE = 0
    }
}
