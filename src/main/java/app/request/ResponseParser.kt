/*
 * Turns a raw response string into a Result2, with caseIndex choosing the parser. Each parsing
 * branch casts the bound receiver to RequestParser (cases 0–5), PreferenceParser (6–9) or
 * OutageDataProvider (24 and above). If an exception is thrown inside a branch's try, the branch
 * prints the stack trace and returns an ErrorResult built from the receiver's getSupportMessage().
 * Cases 10–23 ignore their input and return fixed booleans. The default branch also splits outages
 * into current and planned lists, passes each list as Gson JSON to ViewFinder.putString, and then
 * returns the combined response.
 */
package app.request

import com.google.gson.Gson
import com.pelnelio.scm.module.outage.model.OutageData
import com.pelnelio.scm.module.outage.model.OutageDataResponse
import resources.ResourceUtils
import net.ralmero.ApiConfig
import com.pelnelio.scm.module.outage.model.OutageData.CREATOR as OutageDataCreator
import app.outage2.ServiceDataMapper
import app.outage2.ServiceItemCreator
import message.DraftResult
import message.MessageResult
import message.model.SavedRequestDetailFactory
import com.pelnelio.scm.module.message.model.TrackRequestResponse
import app.alert.model.ServiceRequestMapper
import app.binding.AccountMapper
import app.outage.data.OutageDataProvider
import app.outage2.OutageExist
import app.outage.data.getSupportMessage
import app.preference.PreferenceParser
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.views.ViewFinder
import app.util.AppUtils
import app.util.DateUtils
import kotlin.jvm.internal.FunctionReferenceImpl
import org.json.JSONArray
import org.json.JSONObject
import java.util.Collections

/**
 * Bound function reference that turns a raw response string into a result;
 * [caseIndex] selects which parser runs.
 */
class ResponseParser(arity: Int, receiver: Any?, owner: Class<*>, name: String, signature: String, flags: Int, val caseIndex: Int) : FunctionReferenceImpl(arity, receiver, owner, name, signature, flags), (Any?) -> Any? {
    /**
     * Every parsing branch casts value to String and casts receiver to one type. A different type
     * throws ClassCastException before the branch reaches its try.
     */
    override fun invoke(value: Any?): Any? {
        when (caseIndex) {
            0 -> {
                val json = value as String
                val receiver = this.receiver as RequestParser
                val emptyList = ArrayList<TrackRequestResponse>()
                var result: Result2
                // The JSONArray constructor throws for input that is not an array. This call sits
                // outside the try, so the exception goes to the caller instead of becoming an
                // ErrorResult.
                val list = JSONArray(json)
                val list2 = ArrayList<TrackRequestResponse>(list.length())
                val item = list.length()
                // The loop runs over indexes 0 to length−1. An empty array skips the loop and
                // yields a SuccessResult holding an empty list.
                for(i in 0..<item) {
                    // Elements that are not objects, such as numbers, strings or JSON null, are
                    // skipped. For example, [{…}, 5, {…}] yields two items.
                    if (list.opt(i) !is JSONObject) {
                        continue
                    }

                    val jsonObject = list.optJSONObject(i)
                    val ticketItem = TrackRequestResponse()
                    ticketItem.ticketNumber = ""
                    ticketItem.topicName = ""
                    ticketItem.createdDateTime = ""
                    AppUtils.safeString(jsonObject.optString("serviceRequestId"))
                    // optString returns "" when the key is absent, before safeString is applied.
                    ticketItem.ticketNumber = AppUtils.safeString(jsonObject.optString("ticketNumber"))
                    ticketItem.topicName = ResourceUtils.readString(jsonObject, "topicName", "<set-?>")
                    ticketItem.createdDateTime = ResourceUtils.readString(jsonObject, "createdDateTime", "<set-?>")
                    list2.add(ticketItem)
                }
                // The parsed items are copied into emptyList, which is the list that the
                // SuccessResult carries.
                emptyList.addAll(list2)
                try {
                    result = SuccessResult(emptyList)
                } catch (e: Exception) {
                    e.printStackTrace()
                    result = ErrorResult(receiver.getSupportMessage())
                }

                return result
            }
            1 -> {
                val json = value as String
                val receiver = this.receiver as RequestParser
                val jsonResponse = JSONObject(json)
                var result: Result2
                try {
                    // Only the presence of a "data" key selects the success path. If "data" is
                    // JSON null or not an object, an empty JSONObject is parsed in its place.
                    if (jsonResponse.has("data")) {
                        val jsonObject = jsonResponse.optJSONObject("data") ?: JSONObject()
                        // If parseSupportRequest returns null, the !! throws. The catch below then
                        // turns that into the support-message ErrorResult.
                        result = SuccessResult(ApiConfig.parseSupportRequest(jsonObject)!!)
                    } else {
                        // Without "data", the error text comes from status.message. When "status"
                        // is missing or not an object, safeString receives null.
                        val status = jsonResponse.optJSONObject("status")
                        result = ErrorResult(
                            AppUtils.safeString(
                                (if (status != null)
                                    status.optString("message")
                                else
                                    null)
                            )
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    result = ErrorResult(receiver.getSupportMessage())
                }

                return result
            }
            2 -> {
                val json = value as String
                val receiver = this.receiver as RequestParser
                val jsonResponse = JSONObject(json)
                var result: Result2
                try {
                    if (jsonResponse.has("data")) {
                        val data: JSONObject = jsonResponse.optJSONObject("data") ?: JSONObject()
                        // A missing or non-object "draftDetails" is parsed as an empty JSONObject.
                        val savedRequestDetailResponse = SavedRequestDetailFactory.parseSavedRequest(
                            data.optJSONObject("draftDetails") ?: JSONObject()
                        )
                        // "data" is read again for each field. Because has("data") was true, the
                        // result is null only when "data" is not an object. For example,
                        // {"data":{"messageId":"m1"}} sets messageId from "m1", and every other
                        // field gets optString's "" default.
                        val jsonObject2 = jsonResponse.optJSONObject("data")
                        savedRequestDetailResponse.setMessageId(
                            AppUtils.safeString(
                                (if (jsonObject2 != null)
                                    jsonObject2.optString("messageId")
                                else
                                    null)
                            )
                        )
                        val jsonObject3 = jsonResponse.optJSONObject("data")
                        savedRequestDetailResponse.setTrackingId(
                            AppUtils.safeString(
                                (if (jsonObject3 != null)
                                    jsonObject3.optString("ticketNumber")
                                else
                                    null)
                            )
                        )
                        val jsonObject4 = jsonResponse.optJSONObject("data")
                        savedRequestDetailResponse.setCreatedDateTime(
                            AppUtils.safeString(
                                (if (jsonObject4 != null)
                                    jsonObject4.optString("createdDateTime")
                                else
                                    null)
                            )
                        )
                        val jsonObject5 = jsonResponse.optJSONObject("data")
                        savedRequestDetailResponse.setAccessToken(
                            AppUtils.safeString(
                                (if (jsonObject5 != null)
                                    jsonObject5.optString("accessToken")
                                else
                                    null)
                            )
                        )
                        // The returned detail object combines the parsed draftDetails with the
                        // four top-level "data" fields set above.
                        result = SuccessResult(savedRequestDetailResponse)
                    } else {
                        val status = jsonResponse.optJSONObject("status")
                        result = ErrorResult(
                            AppUtils.safeString(
                                (if (status != null)
                                    status.optString("message")
                                else
                                    null)
                            )
                        )
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    result = ErrorResult(receiver.getSupportMessage())
                }

                return result
            }
            3 -> {
                val json = value as String
                val receiver = this.receiver as RequestParser
                var result: Result2
                try {
                    // Here the JSON is parsed inside the try, so malformed input becomes the
                    // support-message ErrorResult rather than propagating.
                    val jsonObject6 = JSONObject(json)
                    // The MessageResult arguments follow the order messageId, referenceId,
                    // successResponse, accessToken. An absent key contributes "" through
                    // optString.
                    result = SuccessResult(
                        MessageResult(
                            AppUtils.safeString(jsonObject6.optString("messageId")),
                            AppUtils.safeString(jsonObject6.optString("referenceId")),
                            AppUtils.safeString(jsonObject6.optString("successResponse")),
                            AppUtils.safeString(jsonObject6.optString("accessToken"))
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    result = ErrorResult(receiver.getSupportMessage())
                }

                return result
            }
            4 -> {
                val json = value as String
                val receiver = this.receiver as RequestParser
                var result: Result2
                try {
                    val jsonObject7 = JSONObject(json)
                    // The DraftResult arguments follow the order draftMessageId, successResponse,
                    // accessToken.
                    result = SuccessResult(
                        DraftResult(
                            AppUtils.safeString(jsonObject7.optString("draftMessageId")),
                            AppUtils.safeString(jsonObject7.optString("successResponse")),
                            AppUtils.safeString(jsonObject7.optString("accessToken"))
                        )
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    result = ErrorResult(receiver.getSupportMessage())
                }

                return result
            }
            5 -> {
                val json = value as String
                val receiver = this.receiver as RequestParser
                var result: Result2
                try {
                    // A missing "status" becomes an empty object, so optString yields "". For
                    // example, {"foo":1} produces SuccessResult("") rather than an error.
                    val status = JSONObject(json).optJSONObject("status") ?: JSONObject()
                    result = SuccessResult(status.optString("message"))
                } catch (e: Exception) {
                    e.printStackTrace()
                    result = ErrorResult(receiver.getSupportMessage())
                }

                return result
            }
            6 -> {
                val json = value as String
                // The receiver is used only in the catch, to supply the support message.
                val receiver = this.receiver as PreferenceParser
                var result: Result2
                try {
                    val jsonObject8 = JSONObject(json)
                    result = SuccessResult(ServiceRequestMapper.fromJson(jsonObject8))
                } catch (e: Exception) {
                    e.printStackTrace()
                    result = ErrorResult(receiver.getSupportMessage())
                }

                return result
            }
            7 -> {
                val json = value as String
                val receiver = this.receiver as PreferenceParser
                var result: Result2
                try {
                    // The input must be a top-level JSON array. An object string throws and
                    // becomes an ErrorResult.
                    result = SuccessResult(AccountMapper.fromJsonArray(JSONArray(json)))
                } catch (e: Exception) {
                    e.printStackTrace()
                    result = ErrorResult(receiver.getSupportMessage())
                }

                return result
            }
            8 -> {
                val json = value as String
                val receiver = this.receiver as PreferenceParser
                var result: Result2
                try {
                    // The raw string is passed through unchanged, with no parsing.
                    result = SuccessResult(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                    result = ErrorResult(receiver.getSupportMessage())
                }

                return result
            }
            9 -> {
                val json = value as String
                val receiver = this.receiver as PreferenceParser
                var result: Result2
                try {
                    // This does the same work as case 5 but with a PreferenceParser receiver. A
                    // missing status likewise yields SuccessResult("").
                    val status = JSONObject(json).optJSONObject("status") ?: JSONObject()
                    result = SuccessResult(status.optString("message"))
                } catch (e: Exception) {
                    e.printStackTrace()
                    result = ErrorResult(receiver.getSupportMessage())
                }

                return result
            }
            // Cases 10–23 ignore both value and receiver and return a constant Boolean for each
            // index. For example, 10 returns true and 12 returns false.
            10 -> return true
            11 -> return true
            12 -> return false
            13 -> return false
            14 -> return true
            15 -> return true
            16 -> return false
            17 -> return false
            18 -> return false
            19 -> return true
            20 -> return false
            21 -> return true
            22 -> return true
            23 -> return false
            24 -> {
                val json = value as String
                val receiver = this.receiver as OutageDataProvider
                var result: Result2
                try {
                    // OutageExist.parse is always called here with false as its second argument.
                    result = SuccessResult(OutageExist.parse(JSONObject(json), false))
                } catch (e: Exception) {
                    e.printStackTrace()
                    result = ErrorResult(receiver.getSupportMessage())
                }

                return result
            }
            25 -> {
                val json = value as String
                val receiver = this.receiver as OutageDataProvider
                var result: Result2
                try {
                    // OutageDataCreator is OutageData.CREATOR imported under an alias. It builds
                    // one OutageData from a JSON object.
                    result = SuccessResult(OutageDataCreator.fromJson(JSONObject(json)))
                } catch (e: Exception) {
                    e.printStackTrace()
                    result = ErrorResult(receiver.getSupportMessage())
                }

                return result
            }
            26 -> {
                val json = value as String
                val receiver = this.receiver as OutageDataProvider
                var result: Result2
                try {
                    // Cases 26 and 27 run the same parseAlert call on a JSON object.
                    result = SuccessResult(ServiceDataMapper.parseAlert(JSONObject(json)))
                } catch (e: Exception) {
                    e.printStackTrace()
                    result = ErrorResult(receiver.getSupportMessage())
                }

                return result
            }
            27 -> {
                val json = value as String
                val receiver = this.receiver as OutageDataProvider
                var result: Result2
                try {
                    result = SuccessResult(ServiceDataMapper.parseAlert(JSONObject(json)))
                } catch (e: Exception) {
                    e.printStackTrace()
                    result = ErrorResult(receiver.getSupportMessage())
                }

                return result
            }
            28 -> {
                val json = value as String
                val receiver = this.receiver as OutageDataProvider
                var result: Result2
                try {
                    // The input must be a JSON array. It is mapped to a list through
                    // ServiceItemCreator.parseList.
                    result = SuccessResult(ServiceItemCreator.parseList(JSONArray(json)))
                } catch (e: Exception) {
                    e.printStackTrace()
                    result = ErrorResult(receiver.getSupportMessage())
                }

                return result
            }
            else -> {
                // The else branch covers caseIndex 29 and any other unlisted value, including
                // negatives.
                val json = value as String
                val receiver = this.receiver as OutageDataProvider
                var result: Result2
                try {
                    val outageList = OutageDataCreator.fromJsonArray(JSONArray(json))
                    val response = OutageDataResponse()
                    // Collections.sort uses OutageData's natural ordering. Sorting before
                    // filtering keeps both output lists in that order. Lists of 0 or 1 element are
                    // left as they are.
                    if (outageList.size > 1) {
                        Collections.sort(outageList)
                    }

                    // outage type 2 is a current outage, type 1 a planned one
                    val currentOutages = ArrayList<OutageData>()
                    // Outages whose type is neither 1 nor 2 land in neither list. For example,
                    // types [2, 1, 3, 2] give two current outages and one planned outage.
                    for (x in outageList) {
                        if (x.outageType == 2) {
                            currentOutages.add(x)
                        }
                    }

                    val plannedOutages = ArrayList<OutageData>()
                    for (x in outageList) {
                        if (x.outageType == 1) {
                            plannedOutages.add(x)
                        }
                    }

                    // The filtered lists are added to the lists already present on the new
                    // OutageDataResponse.
                    response.currentOutageList.addAll(currentOutages)
                    response.plannedOutageList.addAll(plannedOutages)
                    // The timestamp is set only on the combined response. The two single-list
                    // copies built below keep their default lastUpdatedDate.
                    response.lastUpdatedDate = DateUtils.currentUtcTimestamp()
                    // Each copy holds one list, and the other list keeps the OutageDataResponse
                    // default.
                    val currentResponse = OutageDataResponse()
                    // Assignment shares the same list object with response; it does not copy it.
                    currentResponse.currentOutageList = response.currentOutageList
                    val currentJson = Gson().toJson(currentResponse)
                    // The JSON string is the first argument to ViewFinder.putString and the fixed
                    // name is the second.
                    ViewFinder.putString(currentJson, "CURRENT_OUTAGE_DATA_RESPONSE")
                    val plannedResponse = OutageDataResponse()
                    plannedResponse.plannedOutageList = response.plannedOutageList
                    val plannedJson = Gson().toJson(plannedResponse)
                    ViewFinder.putString(plannedJson, "PLANNED_OUTAGE_DATA_RESPONSE")
                    // ViewFinder.putString is called inside the try, so a failure there also
                    // yields the support-message ErrorResult instead of this result.
                    result = SuccessResult(response)
                } catch (e: Exception) {
                    e.printStackTrace()
                    result = ErrorResult(receiver.getSupportMessage())
                }

                return result
            }
        }
    }
}
