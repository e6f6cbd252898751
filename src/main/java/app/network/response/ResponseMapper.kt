/*
 * Turns raw API response bodies into result objects. The single invoke dispatches on caseIndex,
 * casts the bound receiver to one of several repository types, and parses the String argument with
 * org.json into a SuccessResult or an ErrorResult. The SuccessResult can carry a model, a list, a
 * string or a flag. Most branches catch any exception and return an ErrorResult with the
 * receiver's support message; others return fixed messages or an empty list, or let parse errors
 * escape. A few branches ignore the argument and delegate to the receiver or resolve resource
 * strings. Both the receiver type and the argument type must match caseIndex before invoke is
 * called.
 */
package app.network.response

import billing.history.HistoryComparator
import app.binding.BitmapDescriptorHelper
import app.browser.BrowserContent
import app.common.FileData
import app.error.ErrorReporter
import app.error2.ApiErrorHandler
import app.helper.parseDeleteProfile
import app.helper.resolveString
import app.analytics.UserDataProvider as MasterDataRepository
import app.twofa.SendTwoFAData
import app.twofa.TwoFAData
import app.messaging.MessagingRepository
import app.model.Category
import app.model.DeviceItem
import app.model.UserDetail
import app.outage2.OutageCountData
import app.result2.ErrorResult
import app.result2.SuccessResult
import app.util5.SelectedAccountHolder.Companion.parseUserProfile
// The profile parser (app.tfa.AccountRepository) answers kinds 9 to 20, the two-factor parser
// (app.sqlite.UserRepository) kinds 21 to 24.
import app.sqlite.UserRepository as AccountRepository
import app.tfa.AccountRepository as UserRepository
import app.util.AppUtils
import app.util.LanguageItem
import resources.ResourceUtils
import app.util.currentUtcTimestamp
import com.pelnelio.scm.application.chooser.OptionItemImpl
import com.pelnelio.scm.module.common.model.SCMCountry
import com.pelnelio.scm.module.common.model.SCMState
import org.json.JSONArray
import org.json.JSONObject
import kotlin.jvm.internal.FunctionReferenceImpl

// Bound function reference; caseIndex selects which repository response parser is invoked.
class ResponseMapper(
    arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int,
    val caseIndex: Int
) : FunctionReferenceImpl(
    arity, receiver, owner, name, signature, flags
),
    Function1<Any?, Any?> {
    /**
     * caseIndex picks the branch and the type receiver is cast to, so a mapper built with the
     * wrong receiver fails with ClassCastException here, not inside a try.
     */
    override fun invoke(p0: Any?): Any? {
        // The receiver comes from the FunctionReferenceImpl base and caseIndex is fixed at
        // construction. Branches return different types (SuccessResult, ErrorResult or whatever a
        // delegate returns), which is why the declared return type is Any?.
        return when (caseIndex) {
            // Branch 0 ignores p0 and returns whatever the receiver's handleApiResponse returns;
            // branches 2, 7 and 25 do the same on their own receiver types.
            0 -> (this.receiver as ResponseRepository).handleApiResponse()
            // Any JSON failure becomes ErrorResult with the repository's support message, so
            // callers never see the parse exception.
            1 -> run {
                // The argument must be the response body as a String; any other type throws
                // ClassCastException here, before the try, so it is not turned into an
                // ErrorResult.
                val response: String = p0 as String
                // The repository is used only for its support message in the catch, and is typed
                // as ApiErrorHandler so the same call works for every receiver type.
                val repository: ApiErrorHandler = this.receiver as ResponseRepository
                var result: Any?
                try {
                    // JSONObject throws JSONException on malformed text or a non-object body, and
                    // parseBillFormat receives the whole top-level object rather than a nested
                    // key.
                    val billFormat = BitmapDescriptorHelper.parseBillFormat(JSONObject(response))
                    result = SuccessResult(billFormat)
                } catch (e: java.lang.Exception) {
                    // The stack trace goes only to standard error; unlike branch 8, nothing is
                    // passed to ErrorReporter.
                    e.printStackTrace()
                    result = ErrorResult(repository.getSupportMessage())
                }
                return@run result
            }
            2 -> (this.receiver as ResponseRepository).handleApiResponse()
            3 -> run {
                val response: String = p0 as String
                val repository: ApiErrorHandler = this.receiver as ResponseRepository
                var result: Any?
                try {
                    // A body that is a JSON array rather than an object throws here and ends in
                    // the support-message ErrorResult.
                    val jsonObject = JSONObject(response)
                    // OutageCountData starts empty and only count and timestamp are assigned here;
                    // any other fields keep their defaults.
                    val outageCountData = OutageCountData()
                    // A missing or non-numeric "count" yields 0, not an error.
                    outageCountData.count = jsonObject.optInt("count", 0)
                    // The timestamp is the time of parsing, not a value from the server.
                    outageCountData.timestamp = currentUtcTimestamp()
                    // Example: {"count":3} gives count 3, and {"count":"5"} also gives 5 because
                    // optInt converts numeric strings.
                    result = SuccessResult(outageCountData)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    result = ErrorResult(repository.getSupportMessage())
                }
                return@run result
            }
            4 -> run {
                val response: String = p0 as String
                // Branches 4 to 7 cast the receiver to the MasterDataRepository alias, which is
                // UserDataProvider from the analytics package.
                val repository: ApiErrorHandler = this.receiver as MasterDataRepository
                var result: Any?
                try {
                    // The body must be a JSON array; a bare object throws and becomes ErrorResult.
                    val jsonArray = JSONArray(response)
                    // The whole array goes to parseCountries, which decides how each element is
                    // handled; only failures thrown from it reach the catch.
                    val countryList = SCMCountry.CREATOR.parseCountries(jsonArray)
                    result = SuccessResult(countryList)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    result = ErrorResult(repository.getSupportMessage())
                }
                return@run result
            }
            5 -> run {
                val response: String = p0 as String
                val repository: ApiErrorHandler = this.receiver as MasterDataRepository
                var result: Any?
                try {
                    // Same shape as the country branch: a JSON array body passed whole to
                    // parseStates.
                    val jsonArray = JSONArray(response)
                    val statesList = SCMState.CREATOR.parseStates(jsonArray)
                    result = SuccessResult(statesList)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    result = ErrorResult(repository.getSupportMessage())
                }
                return@run result
            }
            6 -> run {
                val response: String = p0 as String
                val repository: ApiErrorHandler = this.receiver as MasterDataRepository
                var result: Any?
                try {
                    // An empty array or a non-object first element falls back to an empty object,
                    // so the defaults below apply and the branch still succeeds.
                    var termsObject: JSONObject? = JSONArray(response).optJSONObject(0)
                    if (termsObject == null) {
                        termsObject = JSONObject()
                    }
                    // Example: [{"termsConditions":"T"}] gives privacyTermsId 0, utilityId 1,
                    // termsConditions "T" and privacyPolicy "", because optString returns an empty
                    // string for a missing key.
                    val privacyTermsId = termsObject.optInt("privacyTermsId", 0)
                    // utilityId defaults to 1, privacyTermsId to 0, when the fields are absent.
                    val utilityId = termsObject.optInt("utilityId", 1)
                    // Only the first array element is read, and any later elements are ignored.
                    val termsConditions: String = termsObject.optString("termsConditions")
                    val privacyPolicy: String = termsObject.optString("privacyPolicy")
                    // BrowserContent arguments are positional: terms text, terms id, utility id,
                    // then privacy text.
                    result = SuccessResult(
                        BrowserContent(
                            termsConditions,
                            privacyTermsId,
                            utilityId,
                            privacyPolicy
                        )
                    )
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    result = ErrorResult(repository.getSupportMessage())
                }
                return@run result
            }
            7 -> (this.receiver as MasterDataRepository).handleApiResponse()
            8 -> run {
                val response: String = p0 as String
                // result is declared as SuccessResult, so this branch cannot produce an
                // ErrorResult.
                var result: SuccessResult
                // Unlike the other branches, a parse failure here still returns SuccessResult,
                // with an empty list, and is recorded through ErrorReporter.
                try {
                    // A body that is not an array throws JSONException and goes to the empty-list
                    // path in the catch.
                    val languageArray = JSONArray(response)
                    val languageList = ArrayList<LanguageItem>()
                    val length = languageArray.length()
                    for (index in 0 until length) {
                        // Non-object entries are skipped, so a mixed array yields only the object
                        // entries.
                        if (languageArray.opt(index) is JSONObject) {
                            // The opt check above guarantees a JSONObject here, which the non-null
                            // declared type requires.
                            val languageObject: JSONObject = languageArray.optJSONObject(index)
                            val language: String = AppUtils.isNullToEmpty(languageObject.optString("language"))
                            val languageCode: String = AppUtils.isNullToEmpty(languageObject.optString("languageCode"))
                            // Example: [{"language":"English","languageCode":"en"}, 5] yields one
                            // LanguageItem, because the number is skipped.
                            languageList.add(LanguageItem(language, languageCode))
                        }
                    }
                    result = SuccessResult(languageList)
                } catch (e: java.lang.Exception) {
                    ErrorReporter.getInstance().recordException(e)
                    // emptyList returns a read-only list, so callers must not try to add to the
                    // failure value.
                    result = SuccessResult(emptyList<Any>())
                }
                return@run result
            }
            9 -> run {
                val response: String = p0 as String
                val repository: ApiErrorHandler = this.receiver as UserRepository
                var result: Any?
                try {
                    // A missing "status" object gives an empty message inside SuccessResult, not
                    // an error.
                    val statusObject: JSONObject? = JSONObject(response).optJSONObject("status")
                    // Example: {"status":{"message":"Saved"}} gives SuccessResult("Saved"), and
                    // {"status":{}} gives an empty string because optString returns "" for a
                    // missing key.
                    val message: String = AppUtils.isNullToEmpty(statusObject?.optString("message"))
                    result = SuccessResult(message)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    result = ErrorResult(repository.getSupportMessage())
                }
                return@run result
            }
            10 -> run {
                val response: String = p0 as String
                val repository: ApiErrorHandler = this.receiver as UserRepository
                var result: Any?
                try {
                    // Parsed the same way as branch 9: the status message, which is empty when
                    // absent.
                    val statusObject: JSONObject? = JSONObject(response).optJSONObject("status")
                    val message: String = AppUtils.isNullToEmpty(statusObject?.optString("message"))
                    result = SuccessResult(message)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    result = ErrorResult(repository.getSupportMessage())
                }
                return@run result
            }
            // Branches 11 and 13 ignore p0 and return whatever the receiver's createSuccessResult
            // yields.
            11 -> (this.receiver as UserRepository).createSuccessResult()
            12 -> run {
                val response: String = p0 as String
                val repository: ApiErrorHandler = this.receiver as UserRepository
                var result: Any?
                try {
                    val responseObject = JSONObject(response)
                    // A missing "userByIdData" key is reported with a fixed message rather than
                    // the support message.
                    if (responseObject.has("userByIdData")) {
                        // has() guards this getJSONObject, but a value under the key that is not
                        // an object still throws and ends in the support-message ErrorResult.
                        val userObject: JSONObject = responseObject.getJSONObject("userByIdData")
                        result =
                            SuccessResult(UserDetail.CREATOR.fromJson(userObject))
                    } else {
                        // This two-argument ErrorResult takes an empty second string, as the other
                        // fixed-message errors in this method do.
                        result = ErrorResult("Account data not available.", "")
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    result = ErrorResult(repository.getSupportMessage())
                }

                return@run result
            }

            13 -> (this.receiver as UserRepository).createSuccessResult()
            14 -> run {
                val response: String = p0 as String
                val repository: ApiErrorHandler = this.receiver as UserRepository
                var result: Any?
                try {
                    val responseObject = JSONObject(response)
                    // Example: {"filePath":"/a/b.pdf"} succeeds with fileName "", while a body
                    // holding only {"fileName":"b.pdf"} fails because filePath is then empty.
                    val filePath: String = responseObject.optString("filePath")
                    val fileName: String = responseObject.optString("fileName")
                    // An empty filePath counts as failure even when the JSON parses.
                    if (AppUtils.isNotEmpty(filePath)) {
                        result = SuccessResult(FileData(filePath, fileName))
                    } else {
                        result = ErrorResult(repository.getSupportMessage())
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    result = ErrorResult(repository.getSupportMessage())
                }

                return@run result
            }

            15 -> run {
                val response: String = p0 as String
                val repository: ApiErrorHandler = this.receiver as UserRepository
                var result: Any?
                try {
                    // A missing or non-object "data" value is replaced by an empty JSONObject, so
                    // parseDeleteProfile receives a non-null object in this branch.
                    val dataObject: JSONObject? = JSONObject(response).optJSONObject("data")
                    result =
                        SuccessResult(parseDeleteProfile(dataObject ?: JSONObject()))
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    result = ErrorResult(repository.getSupportMessage())
                }

                return@run result
            }

            16 -> run {
                val response: String = p0 as String
                val categoryList = ArrayList<Category>()
                // This parse runs outside the try below, so malformed JSON throws to the caller
                // instead of becoming ErrorResult.
                val marketingPrefAlertArr = JSONArray(response)
                val length: Int =
                    marketingPrefAlertArr.length()

                for (index in 0 until length) {
                    // A non-object element makes this assignment throw, since the declared type is
                    // non-null.
                    val alertObj: JSONObject = marketingPrefAlertArr.optJSONObject(index)
                    // Missing keys give empty strings through optString and status defaults to
                    // false, so an empty object still yields a Category with blank fields.
                    val categoryId: String = alertObj.optString("categoryId")
                    val categoryName: String = AppUtils.isNullToEmpty(alertObj.optString("categoryName"))
                    val isStatus: Boolean = alertObj.optBoolean("status", false)
                    val attribute1: String = alertObj.optString("marketingCategoryAttribute1")
                    val attribute2: String = alertObj.optString("marketingCategoryAttribute2")
                    // Category arguments are positional: id, name, the two attributes, then the
                    // status flag.
                    categoryList.add(Category(categoryId, categoryName, attribute1, attribute2, isStatus))
                }

                // The try only wraps the SuccessResult construction, so the error branch is
                // reached only if that construction throws.
                return@run try {
                    SuccessResult(categoryList)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    ErrorResult("market preference alert list not found.", "")
                }
            }

            17 -> run {
                val response: String = p0 as String
                val repository: ApiErrorHandler = this.receiver as UserRepository
                val deviceList = ArrayList<DeviceItem>()
                // Like the branch above, JSON parse errors here escape to the caller.
                val registerDeviceIds = JSONArray(response)
                // Devices go into a list presized to the array length and are then copied into
                // deviceList. Non-object elements are skipped here, whereas in branch 16 they
                // throw.
                val parsedDevices = ArrayList<DeviceItem>(registerDeviceIds.length())
                val length = registerDeviceIds.length()
                for (index in 0 until length) {
                    if (registerDeviceIds.opt(index) is JSONObject) {
                        val jsonObject: JSONObject = registerDeviceIds.optJSONObject(index)
                        val deviceItem = DeviceItem()
                        deviceItem.deviceId = jsonObject.optString("deviceId")
                        // The JSON key names differ from the field names: "device" fills
                        // deviceName, "lastLoginDate" fills lastLogin and "lastUpdated" fills
                        // lastUpdatedDate.
                        deviceItem.deviceName = jsonObject.optString("device")
                        deviceItem.ip = jsonObject.optString("ip")
                        deviceItem.lastLogin = jsonObject.optString("lastLoginDate")
                        deviceItem.nickName = jsonObject.optString("nickName")
                        // "status" is read as the device's current flag; absent means false.
                        deviceItem.current = jsonObject.optBoolean("status")
                        deviceItem.location = jsonObject.optString("location")
                        deviceItem.lastUpdatedDate = jsonObject.optString("lastUpdated")
                        parsedDevices.add(deviceItem)
                    }
                }

                deviceList.addAll(parsedDevices)
                return@run try {
                    SuccessResult(deviceList)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    ErrorResult(repository.getSupportMessage())
                }
            }

            18 -> run {
                val response: String = p0 as String
                // The raw response body is returned unchanged as the success value.
                try {
                    return@run SuccessResult(response)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    return@run ErrorResult("market preference alert not updated.", "")
                }
            }

            19 -> run {
                // The response argument is ignored; the result is always a resource string.
                val repository: ApiErrorHandler = this.receiver as UserRepository
                var result: Any?
                try {
                    // resolveString takes two resource ids, and the value it returns becomes the
                    // success payload.
                    result = SuccessResult(
                        resolveString(2131955268, 2131955269)
                    )
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    result = ErrorResult(repository.getSupportMessage())
                }

                return@run result
            }

            20 -> run {
                val response: String = p0 as String
                val repository: ApiErrorHandler = this.receiver as UserRepository
                var result: Any?
                try {
                    // Branches 20 and 23 parse the same SendTwoFAData shape from the whole
                    // top-level object but cast the receiver to different repository types.
                    result = SuccessResult(SendTwoFAData.CREATOR.fromJson(JSONObject(response)))
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    result = ErrorResult(repository.getSupportMessage())
                }

                return@run result
            }

            21 -> run {
                val response: String = p0 as String
                val repository: ApiErrorHandler = this.receiver as AccountRepository
                var result: Any?
                try {
                    // The whole top-level object is handed to TwoFAData.CREATOR.fromJson, and any
                    // exception it throws becomes the support-message ErrorResult.
                    result = SuccessResult(TwoFAData.CREATOR.fromJson(JSONObject(response)))
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    result = ErrorResult(repository.getSupportMessage())
                }

                return@run result
            }

            22 -> run {
                val response: String = p0 as String
                val repository: ApiErrorHandler = this.receiver as AccountRepository
                var result: Any?
                try {
                    val statusObject: JSONObject? = JSONObject(response).optJSONObject("status")
                    // statusMessage stays null when "status" is absent or not an object, and the
                    // emptiness check below sends that case to the resource fallback.
                    var statusMessage: String? = null
                    if (statusObject != null) {
                        // Example: {"status":{"message":"Code sent"}} yields "Code sent", while
                        // {"status":{}} yields "" from optString and so takes the resource
                        // fallback.
                        statusMessage = statusObject.optString("message")
                    }
                    // A null or empty server message falls back to a resource string, so the
                    // success value is never empty.
                    val message: String = if (AppUtils.isNotEmpty(statusMessage)) {
                        statusMessage!!
                    } else {
                        resolveString(2131954249, 2131954250)
                    }
                    result = SuccessResult(message)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    result = ErrorResult(repository.getSupportMessage())
                }

                return@run result
            }

            23 -> run {
                val response: String = p0 as String
                val repository: ApiErrorHandler = this.receiver as AccountRepository
                var result: Any?
                try {
                    result = SuccessResult(SendTwoFAData.CREATOR.fromJson(JSONObject(response)))
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    result = ErrorResult(repository.getSupportMessage())
                }

                return@run result
            }

            24 -> run {
                val response: String = p0 as String
                val repository: ApiErrorHandler = this.receiver as AccountRepository
                var result: Any?
                try {
                    // A "user" value that is not a JSON object counts as absent, because
                    // optJSONObject returns null for it.
                    val userObject: JSONObject? = JSONObject(response).optJSONObject("user")
                    // Without a "user" object the call is treated as failed with the support
                    // message.
                    if (userObject != null) {
                        // parseUserProfile comes from the SelectedAccountHolder companion and
                        // receives only the nested user object, not the whole response.
                        val apiUser = parseUserProfile(userObject)
                        result = SuccessResult(apiUser)
                    } else {
                        result = ErrorResult(repository.getSupportMessage())
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    result = ErrorResult(repository.getSupportMessage())
                }

                return@run result
            }

            25 -> (this.receiver as MessagingRepository).handleApiResponse()
            26 -> run {
                val response: String = p0 as String
                // Branches 25 and 26 cast the receiver to MessagingRepository.
                val repository: ApiErrorHandler = this.receiver as MessagingRepository
                var result: Any?
                try {
                    // Only emptiness is reported: true when the array has at least one element.
                    val hasItems: Boolean = JSONArray(response).length() != 0
                    // Example: "[]" gives SuccessResult(false) and "[{}]" gives true, while a JSON
                    // object body throws and gives the support message.
                    result = SuccessResult(hasItems)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    result = ErrorResult(repository.getSupportMessage())
                }

                return@run result
            }

            27 -> run {
                // The cast still enforces a String argument even though the value is unused.
                p0 as String
                try {
                    // Both the success text and the fallback error text come from resources, so
                    // this branch needs no repository.
                    return@run SuccessResult(
                        resolveString(2131953818, 2131953820)
                    )
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    // The error path passes an empty second argument, as the other fixed-message
                    // ErrorResults do.
                    return@run ErrorResult(
                        ResourceUtils.getStringResource(2131954511), ""
                    )
                }
            }

            28 -> run {
                val response: String = p0 as String
                // The list is filled inside the try, so on failure it is discarded and only the
                // fixed message is returned.
                val categoryList = ArrayList<OptionItemImpl>()
                return@run try {
                    // Invalid JSON, or a non-object element (the declared type is non-null),
                    // throws here and gives the error result below.
                    val categoryArr = JSONArray(response)
                    val length: Int =
                        categoryArr.length()

                    for (index in 0 until length) {
                        val categoryObj: JSONObject = categoryArr.optJSONObject(index)
                        val categoryName: String = categoryObj.optString("message_category_name")
                        // Both name and display name come from "message_category_name".
                        val displayName: String = AppUtils.isNullToEmpty(categoryObj.optString("message_category_name"))
                        val categoryId: String = categoryObj.optString("message_category_id")
                        // OptionItemImpl arguments are positional: name, display name, a null
                        // third value, then the id.
                        categoryList.add(OptionItemImpl(categoryName, displayName, null, categoryId))
                    }

                    // Lists of zero or one item are returned without sorting.
                    if (categoryList.size > 1) {
                        // This branch sorts with HistoryComparator(16); the default branch below
                        // uses 15.
                        categoryList.sortWith(HistoryComparator(16))
                    }

                    SuccessResult(categoryList)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    ErrorResult("Topics not found.", "")
                }
            }

            else -> run {
                // Every caseIndex outside 0 to 28 lands here. It parses the same shape as branch
                // 28 but sorts with HistoryComparator(15) and reports a different fixed message.
                val response: String = p0 as String
                val categoryList = ArrayList<OptionItemImpl>()
                return@run try {
                    val categoryArr = JSONArray(response)
                    val length: Int =
                        categoryArr.length()

                    for (index in 0 until length) {
                        val categoryObj: JSONObject = categoryArr.optJSONObject(index)
                        val categoryName: String = categoryObj.optString("message_category_name")
                        val displayName: String = AppUtils.isNullToEmpty(categoryObj.optString("message_category_name"))
                        val categoryId: String = categoryObj.optString("message_category_id")
                        categoryList.add(OptionItemImpl(categoryName, displayName, null, categoryId))
                    }

                    if (categoryList.size > 1) {
                        // sortWith sorts in place and is stable, so items the comparator treats as
                        // equal keep their order from the array.
                        categoryList.sortWith(HistoryComparator(15))
                    }

                    SuccessResult(categoryList)
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    // A body that is not an array, or an element that is not an object, lands
                    // here, so the caller sees the fixed message rather than the exception.
                    ErrorResult("Categories not found.", "")
                }
            }
        }
    }
}
