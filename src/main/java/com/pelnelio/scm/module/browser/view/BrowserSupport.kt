package com.pelnelio.scm.module.browser.view

import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import app.base.ToolbarConfig
import app.browser.BrowserContent
import app.common.TermsViewModel

/**
 * The HTML text of the terms reply that SCMBrowserActivity shows: the privacy policy when mode 2
 * was asked for, else the terms and conditions.
 */
val TermsViewModel.termsData: LiveData<String?>
    get() = resultLiveData.map { result ->
        val content = result.data as? BrowserContent
        if (requestedMode == 2) content?.privacyPolicy else content?.body
    }

/** Puts the toolbar title back to its default size. */
fun ToolbarConfig.resetTextSize() = ToolbarConfig.resetTextSize(this)
