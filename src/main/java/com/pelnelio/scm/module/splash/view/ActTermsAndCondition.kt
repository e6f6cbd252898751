/*
 * Shows the terms and conditions in a WebView and hands the outcome to TermsStateHandler. onCreate
 * inflates the layout, checks that the required views exist, wraps three of them in binding, sets
 * up the WebView and the terms button, and only then calls loadTerms. loadTerms shows a loading
 * dialog and asks the view model for the terms. The view model's result and error LiveData go to
 * TermsStateHandler with kinds 0 and 1. binding is set in onCreate and cleared in onDestroy, so
 * every binding!! relies on being called between those two.
 */
package com.pelnelio.scm.module.splash.view

import android.os.Bundle
import android.util.TypedValue
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.RelativeLayout
import androidx.activity.viewModels
import app.base.BaseActivity
import app.binding.DialogBuilder
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMSwitchButton
import com.pelnelio.scm.application.widget.SCMTextView
import app.common.TermsViewModel
import contracts.ResultContract
import app.stopservice.FunctionObserver
import app.help.ActivityResultHandler
import app.main.BrowserWebViewClient
import app.main.TermsClickListener
import app.main.TermsStateObserver as TermsStateHandler
import datautil.AppUtils
import app.util.UiHelper

class ActTermsAndCondition : BaseActivity() {
    var binding: DialogBuilder? = null
    private val viewModel: TermsViewModel by viewModels()
    /**
     * Registered as a field initializer, which meets the AndroidX rule that launchers are
     * registered before the activity reaches STARTED.
     */
    val settingsLauncher = registerForActivityResult(ResultContract(5), ActivityResultHandler(1))

    fun loadTerms() {
        AppUtils.showLoadingDialog(this)
        // The dialog is shown before the request so it covers the wait; with defaultIndex the view
        // model is asked for index 0.
        viewModel.loadTermsConditions(defaultIndex)
    }

    override fun observeViewModel() {
        // With the activity as LifecycleOwner, each handler runs only while the screen is at least
        // STARTED, and it is removed on destroy.
        viewModel.resultLiveData.observe(
            this@ActTermsAndCondition,
            FunctionObserver(5, TermsStateHandler(this@ActTermsAndCondition, 0))
        )
        viewModel.errorLiveData.observe(
            this@ActTermsAndCondition,
            FunctionObserver(5, TermsStateHandler(this@ActTermsAndCondition, 1))
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.act_terms_and_condition, null, false)
        // Each lookup throws with the resource name of the missing id, so a layout without one of
        // these views fails here at start. Only termsButton, tokenSwitch and webView go into
        // binding.
        val termsButton = view.findViewById<SCMButton>(R.id.btn_terms)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.btn_terms))
        val tokenSwitch = view.findViewById<SCMSwitchButton>(R.id.tokenSwitch)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.tokenSwitch))
        val toystoryParent = view.findViewById<RelativeLayout>(R.id.toystoryParent)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.toystoryParent))
        val welcomeText = view.findViewById<SCMTextView>(R.id.big_text)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.big_text))
        val textTop = view.findViewById<SCMTextView>(R.id.text_top)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.text_top))
        val webView = view.findViewById<WebView>(R.id.webView)
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(R.id.webView))

        // The cast requires the layout's root to be a RelativeLayout, or it throws
        // ClassCastException.
        binding = DialogBuilder(
            view as RelativeLayout,
            termsButton,
            tokenSwitch,
            webView
        )
        setContentView(view)

        // If an extra is absent, the defaults give false and true; SplashActivity sends
        // IsFromSplash as true.
        val isFromSplash = intent.getBooleanExtra("IsFromSplash", false)
        val isPreLogin = intent.getBooleanExtra("isPreLogin", true)

        val settings = binding!!.webView.settings
        // Script and DOM storage are on for the loaded page. With useWideViewPort and
        // loadWithOverviewMode, the page starts zoomed out to the screen width, and zoom is then
        // turned off.
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.loadsImagesAutomatically = true
        settings.loadWithOverviewMode = true
        settings.javaScriptCanOpenWindowsAutomatically = true
        settings.builtInZoomControls = false
        settings.setSupportZoom(false)
        settings.allowFileAccess = true
        settings.useWideViewPort = true
        settings.loadWithOverviewMode = true
        settings.mediaPlaybackRequiresUserGesture = true

        // The clients are set before loadTerms so that the first page load already goes through
        // them.
        binding!!.webView.webViewClient = BrowserWebViewClient(this, 0)
        binding!!.webView.webChromeClient = WebChromeClient()
        binding!!.termsButton.setOnClickListener(TermsClickListener(this, 0))
        // Called last, so the WebView and the button are fully wired before any result can arrive.
        loadTerms()
    }

    override fun onDestroy() {
        binding = null
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        val lightTypedValue = TypedValue()
        // resolveRefs true follows a reference to a plain color resource down to its int. An unset
        // attribute, or any other type, fails the range test below and gives -1.
        theme.resolveAttribute(R.attr.statusBarColorLight, lightTypedValue, true)
        val colorValue: Int =
            if (lightTypedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT && lightTypedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                lightTypedValue.data
            } else {
                -1
            }
        UiHelper.setStatusBarStyle(colorValue, this, false)
    }

    override fun handleBackPress() {
        // Back first walks the WebView's own history, for example from a linked page back to the
        // terms page, and closes the screen only when that history is empty.
        if (binding!!.webView.canGoBack()) {
            binding!!.webView.goBack()
        } else {
            finish()
        }
    }

    companion object {
        /**
         * The index that loadTerms passes to loadTermsConditions.
         */
        const val defaultIndex = 0
    }
}
