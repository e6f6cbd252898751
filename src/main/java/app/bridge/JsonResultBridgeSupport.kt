package app.bridge

import app.account2.ConfigDefinition
import app.account2.CustomerAccount
import app.account2.UtilityContact
import app.bank.BankNameParser
import app.base.BaseFragment
import app.binding.CreditReportParser
import app.util4.StringResolver
import app.util5.SelectedAccountHolder
import com.google.gson.Gson
import com.pelnelio.scm.module.service.model.ExperianCreditProfile
import message.model.MessageItem
import net.ralmero.ApiConfig
import net.ralmero.KmlStyleParser
import org.json.JSONArray
import org.json.JSONObject

/*
 * The parse functions JsonResultBridge's cases call, under the names it calls them, over the
 * parsers and models that exist.
 */

/** The credit check reply: the profiles of its "creditProfile" array (at the top or under "data"). */
fun ApiConfig.fromJson(json: JSONObject): ArrayList<ExperianCreditProfile> {
    val array = (json.optJSONObject("data") ?: json).optJSONArray("creditProfile") ?: JSONArray()
    return ArrayList((0 until array.length()).map { CreditReportParser.parseCreditReport(array.optJSONObject(it)) })
}

/** The utility contacts of the utility info reply. */
fun SelectedAccountHolder.Companion.parseItems(array: JSONArray): ArrayList<UtilityContact> = parseUtilityContacts(array)

/** One metric setting (configId, Key, Value, format, type, sampleData). */
fun BankNameParser.parse(json: JSONObject): ConfigDefinition = Gson().fromJson(json.toString(), ConfigDefinition::class.java)

/** The messages of a message list reply. */
fun KmlStyleParser.Companion.parseMessageList(array: JSONArray): ArrayList<MessageItem> = parseMessages(array)

/** A message's thread; the attachments of the reply go with its first message. */
fun KmlStyleParser.Companion.parseMessageDetails(details: JSONArray, attachments: ArrayList<*>): ArrayList<MessageItem> {
    val messages = parseMessages(details)
    @Suppress("UNCHECKED_CAST")
    messages.firstOrNull()?.let { (it.items as ArrayList<Any?>).addAll(attachments) }
    return messages
}

/** A JSON object's top-level values by key. */
fun BaseFragment.Companion.parseJson(json: JSONObject): HashMap<String, Any?> {
    val map = HashMap<String, Any?>()
    json.keys().forEach { key -> map[key] = json.opt(key) }
    return map
}

/** One service account of an account list reply. */
fun StringResolver.Companion.parseItem(json: JSONObject): CustomerAccount = Gson().fromJson(json.toString(), CustomerAccount::class.java)

/** The selected account is chosen again from the accounts read (non-accounts are skipped). */
fun SelectedAccountHolder.Companion.update(accounts: ArrayList<Any?>) = update(accounts.filterIsInstance<CustomerAccount>())

/** A message list page from its total count (the unread count is not kept by the page). */
fun NotificationPage(messages: ArrayList<MessageItem>, totalCount: Long, unreadCount: Long) =
    message.model.NotificationPage(messages, totalCount = totalCount.toInt())
