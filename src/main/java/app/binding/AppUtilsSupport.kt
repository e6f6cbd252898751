package app.binding

import android.widget.TextView
import app.account.model.ServiceEntry
import app.base.ToolbarItem
import app.format.NumberFormatter
import org.json.JSONObject

/** The texts of two fields of [json] (as JsonFields.checkPair). */
internal fun NumberFormatter.checkStringPair(json: JSONObject, first: String, firstLabel: String, second: String, secondLabel: String) =
    app.json.JsonFields.checkPair(json, first, firstLabel, second, secondLabel)

/** A toolbar item's accessibility text. */
internal val ToolbarItem.rightIconAccessibilityText: String get() = iconAccessibilityText

/** A text size in scaled pixels given as a whole number. */
internal fun TextView.setTextSize(size: Int) = setTextSize(size.toFloat())

/** A time slot's key as an option. */
internal fun ServiceEntry.optionKey(): String = slotId

/**
 * The factory of a library version component ([mode] 3): the version of [name] read from the
 * context the component is made in by [holder].
 */
internal fun ViewAttachListener(mode: Int, name: String, holder: app.name.NameEditHolder): (android.content.Context) -> app.dispatch2.DispatchRequest =
    { context -> app.dispatch2.DispatchRequest(name, holder.extract(context)) }

/** A mailing address of an account JSON (c_2's address parser). */
internal fun com.bumptech.glide.c_2.n(json: JSONObject?) = parseServiceAddress(json)

/** A time slot's title (its display label). */
internal val ServiceEntry.title: String get() = displayLabel

/** The service address of an account JSON. */
internal fun app.util4.StringResolver.Companion.parseAddress(json: JSONObject?) = com.bumptech.glide.c_2.parseServiceAddress(json)
