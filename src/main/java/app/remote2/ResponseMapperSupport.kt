package app.remote2

import android.support.v4.media.session.b_2
import app.account2.GuestRole
import com.bumptech.glide.c_2
import kotlinx.coroutines.CoroutineScope
import org.json.JSONArray
import org.json.JSONObject
import webauthn.MakeAssertionOptions
import webauthn.MakeCredentialOptions
import kotlin.coroutines.Continuation

/*
 * The names ResponseMapper calls for its guest-role and passkey cases, on the classes that do
 * that work.
 */

/** The guest roles of a GET_GUEST_ROLES answer: [{roleId, roleName}]. */
internal fun b_2.n(array: JSONArray): ArrayList<GuestRole?> {
    val roles = ArrayList<GuestRole?>()
    for (i in 0 until array.length()) {
        val json = array.optJSONObject(i) ?: continue
        roles.add(GuestRole().apply {
            roleId = json.optInt("roleId")
            roleName = json.optString("roleName")
        })
    }
    return roles
}

/** The passkey sign-in (assertion) options of the server's JSON. */
internal fun b_2.p(json: JSONObject): MakeAssertionOptions {
    val allowed = json.optJSONArray("allowCredentials")?.let { array ->
        ArrayList<JSONObject>().apply { for (i in 0 until array.length()) array.optJSONObject(i)?.let { add(it) } }
    }
    val extensions = HashMap<String, Any?>()
    json.optJSONObject("extensions")?.let { ext -> ext.keys().forEach { extensions[it] = ext.opt(it) } }
    return MakeAssertionOptions(
        json.toString(),
        allowed,
        json.optString("challenge"),
        json.optString("errorMessage").ifEmpty { null },
        extensions,
        json.optString("rpId").ifEmpty { null },
        json.optString("status"),
        json.optLong("timeout"),
        json.optString("userVerification").ifEmpty { null }
    )
}

/** The passkey registration (make credential) options of the server's JSON. */
internal fun c_2.l(json: JSONObject): MakeCredentialOptions = parseWebAuthnOptions(json)

/** Saves parsed guest roles in the database, in the decompiled coroutine-block form. */
internal fun SaveGuestRolesTask(items: ArrayList<GuestRole?>, completion: Continuation<*>?): suspend CoroutineScope.() -> Any? =
    { app.data.sync.SaveGuestRolesTask(ArrayList(items.filterNotNull())).save() }

/** The FAQ categories of a list answer: [{categoryName}], one item per category. */
internal fun net.ralmero.ApiConfig.parseList(array: JSONArray): ArrayList<app.faq.FaqItem> {
    val items = ArrayList<app.faq.FaqItem>()
    for (i in 0 until array.length()) {
        val json = array.optJSONObject(i) ?: continue
        items.add(app.faq.FaqItem().apply { categoryName = app.util.AppUtils.cleanText(json.optString("categoryName")) })
    }
    return items
}

/** The answer of a feedback request that carries no data: the handler's success result. */
internal fun feedback.FeedbackRequest.fetchCategories(): app.result2.Result2 = createSuccessResult()
