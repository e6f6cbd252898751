/*
 * Shows web content in a WebView in one of three ways, chosen by the url type extra: it loads a
 * launch URL directly, renders an HTML fragment passed in the intent, or asks TermsViewModel for
 * text and renders it once observeViewModel receives it. onCreate copies the extras into fields,
 * configures the web view and then branches. loadHtmlContent wraps any fragment in a themed page,
 * and both the intent path and the fetched path end there. Back presses walk the WebView history,
 * except for one title, which posts an event and finishes instead. The binding is cleared in
 * onDestroy, so the binding!! calls rely on running between onCreate and onDestroy.
 */
package com.pelnelio.scm.module.browser.view

import android.os.Bundle
import android.text.TextUtils
import android.webkit.WebChromeClient
import androidx.activity.viewModels
import app.base.BaseActivity
import app.base.ToolbarConfig
import app.binding.AccountMapper
import app.binding.BrowserBinding
import app.common.TermsViewModel
import app.main.BrowserWebViewClient
import app.result.EventBus
import app.util.AppUtils
import app.util.SessionManager
import com.pelnelio.scm.R

class SCMBrowserActivity : BaseActivity() {
    var binding: BrowserBinding? = null
    private var launchUrl = ""
    private var htmlData = ""
    var pageTitle = ""
    private var urlType = DEFAULT_URL_TYPE
    private var apiType = 0
    private val infoUrl = ""

    private val viewModel: TermsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = BrowserBinding.inflate(layoutInflater)
        setContentView(binding!!.root)

        // Without extras, every field keeps its initial value, so the default url type branch is
        // taken.
        intent.getExtras()?.let { extras ->
            launchUrl = extras.getString("com.pelnelio.scm.KEY_LAUNCH_URL", "")
            htmlData = extras.getString("com.pelnelio.scm.HTML_DATA", "")
            pageTitle = extras.getString("com.pelnelio.scm.KEY_TITLE", "")
            urlType = extras.getInt("com.pelnelio.scm.KEY_URL_TYPE", DEFAULT_URL_TYPE)
            apiType = extras.getInt("com.pelnelio.scm.KEY_API_TYPE", 0)
        }

        binding!!.webView.getSettings().apply {
            javaScriptEnabled = true
            domStorageEnabled = true
            loadsImagesAutomatically = true
            loadWithOverviewMode = true
            javaScriptCanOpenWindowsAutomatically = true
            builtInZoomControls = false
            setSupportZoom(false)
            allowFileAccess = true
            useWideViewPort = true
            loadWithOverviewMode = true
            mediaPlaybackRequiresUserGesture = true
        }

        binding!!.webView.setWebViewClient(BrowserWebViewClient(this))
        binding!!.webView.setWebChromeClient(WebChromeClient())

        // Example: url type 0 loads launchUrl, 2 renders htmlData, and any other value such as 1
        // fetches text through the view model.
        if (urlType == DEFAULT_URL_TYPE) {
            val url = launchUrl
            if (AppUtils.isValidUrl(url)) {
                binding!!.webView.loadUrl(url)
            } else {
                // A URL that fails validation leaves the screen through the back dispatcher rather
                // than loading anything.
                onBackPressedDispatcher.onBackPressed()
            }
        } else if (urlType == 2) {
            loadHtmlContent(htmlData)
        } else {
            // The bar stays visible until observeViewModel receives a result.
            AppUtils.showProgressBar(binding!!.progressBar)
            // 1 requests the terms and conditions, 2 the privacy policy
            var requestType = 0
            // An apiType other than 0 or 3 skips tracking and leaves requestType at 0, but the
            // request is still sent.
            when (apiType) {
                0 -> {
                    AppUtils.isValidUrl(infoUrl)
                    val sessionId = SessionManager.generateSessionId()
                    trackScreenView(
                        infoUrl,
                        "Terms and Conditions",
                        "Terms & Condition Clicked",
                        "Navigating to term & condition screen",
                        sessionId
                    )
                    requestType = 1
                }

                3 -> {
                    AppUtils.isValidUrl(infoUrl)
                    val sessionId = SessionManager.generateSessionId()
                    trackScreenView(
                        infoUrl,
                        "Privacy Policy",
                        "Privacy Policy Clicked",
                        "Navigating to term & condition screen",
                        sessionId
                    )
                    requestType = 2
                }
            }
            viewModel.loadTermsConditions(requestType)
        }
    }
    
    fun loadHtmlContent(htmlText: String) {
        // Turned off only for rendered HTML; URL loads keep the wide viewport set in onCreate.
        binding!!.webView.getSettings().useWideViewPort = false
        // Masking with 0xFFFFFF drops the alpha byte, so %06X yields six hex digits: 0xFF336699
        // becomes #336699.
        val textColor1 = String.format("#%06X", AccountMapper.getThemeColor(this, R.attr.home_info_bg) and 0xFFFFFF)
        val textColor2 = String.format("#%06X", 0xFFFFFF and AccountMapper.getSecondaryTextColor(this))
        // The title is HTML-escaped so characters such as < or & cannot change the page markup,
        // while htmlText below is inserted as raw markup.
        val encodedTitle = TextUtils.htmlEncode(pageTitle)
        val html = """<!DOCTYPE html>
<html lang="en">

<head>
	<meta charset="utf-8">
	<meta http-equiv="X-UA-Compatible" content="IE=edge">
	<meta name="viewport" content="width=device-width, initial-scale=1">
	<!-- The above 3 meta tags *must* come first in the head; any other head content must come *after* these tags -->

<link rel="stylesheet" type="text/css" href="style.css" />	<title>$encodedTitle</title>
</head>

<body style="background-color:$textColor1; color: $textColor2;">
$htmlText</body>

</html>
"""
        // This base URL makes the relative style.css link resolve against the app's raw resources.
        binding!!.webView.loadDataWithBaseURL("file:///android_res/raw/", html, "text/html", "UTF-8", null)
        // Hides the bar on both the intent path and the fetched path.
        AppUtils.hideProgressBar(binding!!.progressBar)
    }

    override fun observeViewModel() {
        viewModel.termsData.observe(this) { infoText ->
            AppUtils.hideProgressBar(binding!!.progressBar)
            // A null or empty result hides the bar but leaves the web view as it was.
            if (!infoText.isNullOrEmpty()) {
                loadHtmlContent(infoText)
            }
        }
    }

    override fun onDestroy() {
        // Drops the reference to the inflated views once the activity is destroyed.
        binding = null
        super.onDestroy()
    }

    /**
     * The toolbar shows the title read from the intent extras.
     */
    override fun getStartupDialog(): ToolbarConfig = super.showErrorDialog(pageTitle).apply {
        resetTextSize()
    }

    override fun handleBackPress() {
        // The title is read again from the intent and compared case-insensitively. For the bill
        // PDF title, history is ignored: back always posts event 17 and finishes.
        if (binding!!.webView.canGoBack() && !"VIEW YOUR BILL PDF".equals(intent.getStringExtra("com.pelnelio.scm.KEY_TITLE"), true)) {
            binding!!.webView.goBack()
        } else {
            if ("VIEW YOUR BILL PDF".equals(intent.getStringExtra("com.pelnelio.scm.KEY_TITLE"), true)) {
                EventBus.sendEvent(17)
            }
            finish()
        }
    }

    companion object {
        const val DEFAULT_URL_TYPE = 0
    }
}
