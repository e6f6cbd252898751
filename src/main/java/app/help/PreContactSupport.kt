package app.help

import android.app.Activity
import android.view.View
import app.adapter.AdapterDelegate
import app.adapter.AdapterDelegates
import app.base.ToolbarConfig
import app.binding.AccountMapper
import app.binding.ToolbarHelper
import app.language.NotificationType

// The names the pre-login support options (PreContactSupportFragment) build their toolbar and list by.

/** The toolbar's action (its left item): [text] with [listener], the icon type and its accessibility text. */
fun ToolbarConfig.addAction(text: String, listener: View.OnClickListener, iconType: Int, accessibilityText: String?) =
    ToolbarConfig.setLeftItem(this, text, listener, iconType, accessibilityText.orEmpty())

/** The centred title of [type]. */
fun ToolbarConfig.setTitle(type: Int, title: String) = setCenterText(type, title)

/** The toolbar's accessibility text. */
fun ToolbarConfig.setTitleDescription(description: String) = ToolbarConfig.setToolbarAccessibilityText(this, description)

/** The finished configuration. */
fun ToolbarConfig.build(): ToolbarConfig = this

/** Draws [config] into the toolbar row of [view] (a full-screen dialog's layout). */
fun AccountMapper.applyToolbar(activity: Activity, config: ToolbarConfig, view: View) =
    ToolbarHelper.applyToolbarIfNeeded(activity, config, view)

/** The module's title resource (its registered title id, -1 when none). */
val NotificationType.resId: Int get() = priority

fun AdapterDelegates.registerDelegate(viewType: Int, delegate: AdapterDelegate) = addDelegate(viewType, delegate)

/** The list adapter of [array]'s rows, drawn by [delegates]. */
fun FieldAdapter(array: List<*>, delegates: AdapterDelegates) = app.registration.ui.FieldAdapter(array, delegates)
