package com.pelnelio.scm.module.chat_view

import android.view.View
import app.base.ToolbarConfig
import app.util.AppUtils
import resources.ResourceUtils

/** Logs the chat page's cookie (its uniqueId is the conversation BaseActivity ends at logout). */
fun AppUtils.processCookie(cookie: String?) {
    ResourceUtils.logDebug("Chat cookie: ", AppUtils.nullToEmpty(cookie), "msg")
}

/** Puts one item on the right of the toolbar. */
fun ToolbarConfig.setRightItem(text: String?, listener: View.OnClickListener?) = ToolbarConfig.setRightItem(this, text, listener)
