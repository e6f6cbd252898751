/*
 * Handles the two buttons of the marketing preferences sheet. Action 0 logs a cancel event and
 * closes the sheet. Any other action turns the owner's marketingItems into a JSON preference list
 * and posts it with the user id. The post does not close the sheet; MarketingUpdateCallback's
 * success branch does that.
 */
package app.account.password

import android.view.View
import app.tfa.ProfileApiUrls
import app.util.SessionManager
import net.ApiClient
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class MarketingClickListener(
    private val owner: MarketingPreferencesFragment,
    private val action: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (action) {
            0 -> {
                MarketingPreferencesFragment.trackScreenView(owner, "Edit Marketing Preferences has been cancelled", "Cancel Marketing Preferences")
                owner.dismiss()
            }
            else -> {
                // With an empty list nothing is sent, the keyboard is not hidden and the sheet
                // stays open.
                if (owner.marketingItems.size > 0) {
                    val jsonarray = JSONArray()
                    for (category in owner.marketingItems) {
                        val jsonObject = JSONObject()
                        try {
                            // A JSONException only skips the remaining puts for this category, and
                            // the partly filled object is still appended. Example: categoryId 5
                            // with selected true gives channelId 1, marketingCategoryId 5,
                            // preferenceStatus true and toAddress set to the session email.
                            jsonObject.put("channelId", 1)
                            jsonObject.put("marketingCategoryId", category.categoryId)
                            jsonObject.put("preferenceStatus", category.selected)
                            SessionManager.getLoginData()?.let {
                                jsonObject.put("toAddress", it.email)
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        jsonarray.put(jsonObject)
                    }
                    owner.hideKeyboard()
                    val repository = owner.viewModel.value.service
                    val params = HashMap<String, Any>()
                    // Without login data the uuId key is left out, but the request is still sent.
                    SessionManager.getLoginData()?.let {
                        params["uuId"] = it.userId
                    }
                    params["preferences"] = jsonarray
                    ApiClient.sendPost(
                        repository,
                        ProfileApiUrls.marketingPreferencesUrl,
                        "MARKETING_PREF_UPDATE_ALERTS_TAG",
                        params,
                    )
                }
            }
        }
    }
}
