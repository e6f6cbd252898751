/*
 * Turns a JSON response body into a Result2 value, with the kind given at construction choosing
 * how the text is read. Each branch first casts the bound receiver to the type it needs. It then
 * parses the text as a JSONObject or JSONArray and either hands the nodes to a model parser or
 * fills a model object directly. In branches with a try block, any exception is printed and turned
 * into an ErrorResult carrying the receiver's support message. Kinds 0 to 6 expect
 * UserApiRequests, kind 7 expects PriroRelService, and every other kind expects
 * DefaultLocationProvider.
 */
package app.remote

import app.account.model.CustomerEligibilityData
import app.account.model.MessageResult
import app.account.model.MeterSummary
import app.account.model.PremiseEligibility
import app.account.model.ServiceOptionData
import app.account.model.ServiceRequestParser
import app.account3.ApiParsers
import app.util2.AddressParser
import app.bank.BankNameParser
import app.binding.AccountMapper
import app.binding.BitmapDescriptorHelper
import app.bridge.DefaultLocationProvider
import app.bridge.DefaultLocationProvider as ResponseListSource
import app.common.FileData
import app.context.CommonUtils
import app.prirorel.PriroRelService
import app.prirorel.ForgotUsernameData
import app.list.ListUtils
import app.model3.MessageData
import app.model3.UserStatus
import app.model3.ValidatedAccountCompanion
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.usage.MeterParcelCreator
import app.user.AccountUser
import app.util.AppUtils
import app.util.SupportLinks
import android.support.v4.media.session.b_2
import com.bumptech.glide.c_2
import com.pelnelio.scm.module.service.model.ValidateMailingAddressData
import kotlin.jvm.internal.FunctionReferenceImpl
import app.util4.StringResolver
import org.json.JSONArray
import org.json.JSONObject
import com.pelnelio.scm.R

// Function reference that parses a JSON response string into a Result2;
// kind selects which parser runs. Parse failures fall back to the
// receiver's support message.
class JsonResponseParser(
    arity: Int,
    receiver: Any,
    owner: Class<*>?,
    name: String,
    signature: String,
    flags: Int,
    val kind: Int,
) :
    FunctionReferenceImpl(arity, receiver, owner, name, signature, flags),
    Function1<String, Any?> {
    /**
     * The receiver cast sits outside each try block, so a receiver of the wrong type raises
     * ClassCastException to the caller instead of producing an ErrorResult. Any kind above 28
     * falls through to the else branch, which parses service options.
     */
    override fun invoke(p1: String): Any {
        val json: String = p1
        return when (kind) {
            0 -> {
                val host = receiver as UserApiRequests
                try {
                    // Kind 0 hands the whole object to the companion parser, so malformed JSON or
                    // an exception from that parser yields the support message error.
                    val result = ValidatedAccountCompanion.parseValidatedAccount(JSONObject(json))
                    SuccessResult(result)
                } catch (error: Exception) {
                    error.printStackTrace()
                    ErrorResult(host.supportMessage)
                }
            }

            1 -> {
                val host = receiver as UserApiRequests
                try {
                    val result = JSONObject(json)
                    // Kind 1 starts the status value empty and then replaces it with optString,
                    // which returns an empty string when userStatus is absent, so a missing key
                    // still succeeds with an empty status.
                    val userStatus = UserStatus().apply {
                        this.value = ""
                        // The migratedUser value and the message are read but never stored, so
                        // only the user status reaches the result.
                        result.optBoolean("migratedUser")
                        this.value = result.optString("userStatus")
                        result.optString("message")
                    }
                    SuccessResult(userStatus)
                } catch (error: Exception) {
                    error.printStackTrace()
                    ErrorResult(host.supportMessage)
                }
            }

            2 -> {
                val host = receiver as UserApiRequests
                try {
                    val result = JSONObject(json)
                    // Text that is not a JSON object makes the constructor throw, which reaches
                    // the error branch; the fields are read afterwards with opt calls, which do
                    // not throw on missing keys.
                    val messageData = MessageData().apply {
                        this.value = ""
                        result.optLong("userId")
                        this.value = result.optString("message")
                        this.value = SupportLinks.getString(R.string.json_response_parser_message)
                    }
                    SuccessResult(messageData)
                } catch (error: Exception) {
                    error.printStackTrace()
                    ErrorResult(host.supportMessage)
                }
            }

            3 -> {
                val host = receiver as UserApiRequests
                try {
                    // Kind 3 expects a top-level array, so an object or malformed text throws
                    // here. An empty array returns the fixed "No address found." error, with an
                    // empty second argument, rather than an empty success list.
                    val jsonArray = JSONArray(json)
                    val addressList = ArrayList<Any?>()
                    if (jsonArray.length() > 0) {
                        val length = jsonArray.length()
                        for (i in 0 until length) {
                            // optJSONObject gives null for an entry that is not an object, and
                            // that null is still passed to the address parser and its result
                            // added.
                            val obj = jsonArray.optJSONObject(i)
                            addressList.add(StringResolver.parseAddress(obj))
                        }
                        if (addressList.size > 0) SuccessResult(addressList)
                        else ErrorResult("No address found.", "")
                    } else ErrorResult("No address found.", "")
                } catch (error: Exception) {
                    error.printStackTrace()
                    ErrorResult(host.supportMessage)
                }
            }

            // Kinds 4 and 6 ignore the response text and delegate to the receiver; no try
            // surrounds this call, so anything it throws reaches the caller.
            4 -> (receiver as UserApiRequests).createSuccessResult()
            5 -> {
                val host = receiver as UserApiRequests
                try {
                    val accountUser = JSONObject(json)
                    val result = AccountUser().apply {
                        // A missing key makes optString return an empty string, and each value
                        // goes through safeString before it is stored.
                        userId = AppUtils.safeString(accountUser.optString("userId"))
                        primaryEmail = AppUtils.safeString(accountUser.optString("primaryEmail"))
                        fullName = AppUtils.safeString(accountUser.optString("fullName"))
                    }
                    SuccessResult(result)
                } catch (error: Exception) {
                    error.printStackTrace()
                    ErrorResult(host.supportMessage)
                }
            }

            6 -> (receiver as UserApiRequests).createSuccessResult()
            7 -> {
                val host = receiver as PriroRelService
                try {
                    // Kind 7 reads the nested status object; when it is absent, s is null and the
                    // safe call passes null into safeString instead of failing.
                    val s = JSONObject(json).optJSONObject("status")
                    SuccessResult(
                        ForgotUsernameData(
                            AppUtils.safeString(s?.optString("message"))
                        )
                    )
                } catch (error: Exception) {
                    error.printStackTrace()
                    ErrorResult(host.supportMessage)
                }
            }

            8 -> {
                // ResponseListSource is an import alias of DefaultLocationProvider, so this is the
                // same cast as in later kinds. Kind 8 keeps one entry per array element, including
                // non-object elements, which reach the parser as null.
                val host = receiver as ResponseListSource
                try {
                    val jsonArray = JSONArray(json)
                    val list = ArrayList<Any?>()
                    for (i in 0 until jsonArray.length()) {
                        list.add(
                            ApiParsers.parseServiceAddress(
                                jsonArray.optJSONObject(i)
                            )
                        )
                    }
                    SuccessResult(list)
                } catch (error: Exception) {
                    error.printStackTrace()
                    ErrorResult(host.supportMessage)
                }
            }
            9 -> {
                val host = receiver as DefaultLocationProvider
                try {
                    val obj = JSONObject(json)
                    // Both strings come from optString, so a missing documentUrl or fileName
                    // yields an empty string in FileData rather than an error.
                    SuccessResult(
                        FileData(
                            obj.optString("documentUrl"),
                            obj.optString("fileName")
                        )
                    )
                } catch (error: Exception) {
                    error.printStackTrace()
                    ErrorResult(host.supportMessage)
                }
            }
            10 -> {
                val host = receiver as DefaultLocationProvider
                try {
                    val obj = JSONArray(json)
                    // List(n) calls the lambda with indexes 0 until n in order, so the result has
                    // exactly one item per array element, in array order.
                    SuccessResult(List(obj.length()) {
                        ValidateMailingAddressData.Companion.fromJson(
                            obj.optJSONObject(it)
                        )
                    })
                } catch (error: Exception) {
                    error.printStackTrace()
                    ErrorResult(host.supportMessage)
                }
            }
            11 -> {
                val host = receiver as DefaultLocationProvider
                try {
                    val resultObject = c_2.m(JSONObject(json))
                    SuccessResult(resultObject)
                } catch (error: Exception) {
                    error.printStackTrace()
                    ErrorResult(host.supportMessage)
                }
            }
            12 -> {
                val host = receiver as DefaultLocationProvider
                try {
                    val obj = JSONObject(json)
                    val array =
                        obj.optJSONArray("creditProfile") ?: JSONArray()
                    SuccessResult(List(array.length()) {
                        app.binding.CreditReportParser.parseCreditReport(
                            array.optJSONObject(it)
                        )
                    })
                } catch (error: Exception) {
                    error.printStackTrace()
                    ErrorResult(host.supportMessage)
                }
            }
            13 -> {
                val host = receiver as DefaultLocationProvider
                try {
                    val obj = JSONArray(json)
                    val list = ArrayList<Any?>()
                    for (i in 0 until obj.length()) {
                        // Kind 13 checks the element type first and skips non-object entries; for
                        // example, [{...}, 5, {...}] yields a list of two meters.
                        if (obj.opt(i) is JSONObject) {
                            val meterINfoObject = obj.optJSONObject(i)
                            list.add(
                                MeterParcelCreator.parseMeter(meterINfoObject)
                            )
                        }
                    }
                    SuccessResult(list)
                } catch (error: Exception) {
                    error.printStackTrace()
                    ErrorResult(host.supportMessage)
                }
            }
            14 -> {
                val host = receiver as DefaultLocationProvider
                try {
                    val obj = JSONArray(json)
                    // Kind 14 maps each element by index, so the output has the same length and
                    // order as the input array.
                    SuccessResult(List(obj.length()) {
                        b_2.m(obj.optJSONObject(it))
                    })
                } catch (error: Exception) {
                    error.printStackTrace()
                    ErrorResult(host.supportMessage)
                }
            }
            15 -> {
                val host = receiver as DefaultLocationProvider
                try {
                    val obj = JSONObject(json)
                    // Kind 15 branches on whether the key exists at all. A present "data" key
                    // takes the first mapped element of that array, while an absent key copies the
                    // status message into an empty MeterSummary.
                    when {
                        obj.has("data") -> {
                            // A "data" value that is not an array is replaced with an empty array,
                            // and whenever firstOrNull yields null, a new MeterSummary is returned
                            // instead.
                            val array = obj.optJSONArray("data") ?: JSONArray()
                            SuccessResult(
                                ListUtils.firstOrNull(
                                    List(array.length()) {
                                        b_2.m(
                                            array.optJSONObject(
                                                it
                                            )
                                        )
                                    }
                                ) ?: MeterSummary()
                            )
                        }


                        else -> {
                            val status = obj.optJSONObject("status")
                            val result = MeterSummary()
                            // A missing status object makes the safe call yield null, which goes
                            // to safeString before it is stored as the message.
                            result.message = AppUtils.safeString(status?.optString("message"))
                            SuccessResult(result)
                        }
                    }
                } catch (error: Exception) {
                    error.printStackTrace()
                    ErrorResult(host.supportMessage)
                }
            }
            16 -> {
                val host = receiver as DefaultLocationProvider
                try {
                    val result = JSONObject(json)
                    val premiseEligibility = PremiseEligibility().apply {
                        message = ""
                        AppUtils.safeString(result.optString("otAccessToken"))
                        // The comparison is case-sensitive, so only exactly "Y" sets
                        // premiseEligible; "y" or "Yes" leave it false.
                        premiseEligible = AppUtils.safeString(
                            result.optString(
                                "premiseEligibility"
                            )
                        ).equals("Y", ignoreCase = false)
                        message = AppUtils.safeString(result.optString("msgText"))
                    }
                    SuccessResult(premiseEligibility)
                } catch (error: Exception) {
                    error.printStackTrace()
                    ErrorResult(host.supportMessage)
                }
            }
            17 -> {
                val host = receiver as DefaultLocationProvider
                try {
                    val obj = JSONObject(json)
                    val result = CustomerEligibilityData().apply {
                        message = ""
                        message = AppUtils.safeString(obj.optString("message"))
                        // This is the same strict match as kind 16: eligibilityFlag must be
                        // exactly "Y" for eligible to be true.
                        eligible = AppUtils.safeString(
                            obj.optString
                                ("eligibilityFlag")
                        ).equals("Y", ignoreCase = false)
                        AppUtils.safeString(obj.optString("customerNumber"))
                    }
                    SuccessResult(result)
                } catch (error: Exception) {
                    error.printStackTrace()
                    ErrorResult(host.supportMessage)
                }
            }
            18 -> {
                val host = receiver as DefaultLocationProvider
                try {
                    // Kind 18 uses only the first array element. An empty array or a non-object
                    // first entry gives null here, and that null is handed to AddressParser.parse.
                    val obj = JSONArray(json).optJSONObject(0)
                    val result = AddressParser.parse(obj)
                    SuccessResult(result)
                } catch (error: Exception) {
                    error.printStackTrace()
                    ErrorResult(host.supportMessage)
                }
            }
            19 -> {
                val host = receiver as DefaultLocationProvider
                try {
                    val obj = JSONObject(json)
                    val result =
                        obj.optString("premiseEligibility").equals("y", ignoreCase = true)
                    SuccessResult(result)
                } catch (error: Exception) {
                    error.printStackTrace()
                    ErrorResult(host.supportMessage)
                }
            }
            20 -> {
                val host = receiver as DefaultLocationProvider
                try {
                    val maybeObj = JSONObject(json).optJSONObject("data")
                    // A missing or non-object "data" becomes an empty object, so messageText then
                    // gets the empty string that optString returns for an absent key.
                    val obj = maybeObj ?: JSONObject()
                    val result = MessageResult()
                    result.messageText = obj.optString("messageText")
                    SuccessResult(result)
                } catch (error: Exception) {
                    error.printStackTrace()
                    ErrorResult(host.supportMessage)
                }
            }
            21 -> {
                val host = receiver as DefaultLocationProvider
                try {
                    val obj = JSONObject(json)
                    SuccessResult(
                        CommonUtils.parseWorkDates(obj)
                    )
                } catch (error: Exception) {
                    error.printStackTrace()
                    ErrorResult(host.supportMessage)
                }
            }
            22 -> {
                val host = receiver as DefaultLocationProvider
                try {
                    val obj = JSONObject(json)
                    // optJSONArray returns null when "data" is missing or not an array, and that
                    // null is passed on to the service request parser.
                    val array = obj.optJSONArray("data")
                    SuccessResult(
                        ServiceRequestParser.parseServiceRequests(array)
                    )
                } catch (error: Exception) {
                    error.printStackTrace()
                    ErrorResult(host.supportMessage)
                }
            }
            23 -> {
                val host = receiver as DefaultLocationProvider
                try {
                    val obj = JSONObject(json)
                    // optString turns the status value into text, so both the number 1 and the
                    // string "1" match. Any other status returns the resource error message with
                    // an empty second argument instead of a credit score.
                    if (obj.optString("status") == "1") {
                        val creditScore =
                            AppUtils.safeString(obj.optJSONObject("data")?.optString("creditScore"))
                        SuccessResult(creditScore)
                    } else {
                        ErrorResult(SupportLinks.getString(R.string.json_response_parser_error), "")
                    }
                } catch (error: Exception) {
                    error.printStackTrace()
                    ErrorResult(host.supportMessage)
                }
            }
            24 -> {
                val host = receiver as DefaultLocationProvider
                try {
                    val payload = JSONObject(json)
                    SuccessResult(BankNameParser.parseList(payload))
                } catch (error: Exception) {
                    error.printStackTrace()
                    ErrorResult(host.supportMessage)
                }
            }
            25 -> {
                val host = receiver as DefaultLocationProvider
                try {
                    val jsonArray = JSONArray(json)
                    val list = ArrayList<Any?>()
                    // Kind 25 follows kind 3 but for accounts: an empty array produces the fixed
                    // not-found message instead of an empty list.
                    if (jsonArray.length() > 0) {
                        val length = jsonArray.length()
                        for (i in 0 until length) {
                            list.add(StringResolver.parseAccount(jsonArray.optJSONObject(i)))
                        }
                        if (list.size > 0) SuccessResult(list) else ErrorResult(
                            "We're unable to find the account information you've provided. Please try entering the details again.",
                            ""
                        )
                    } else ErrorResult(
                        "We're unable to find the account information you've provided. Please try entering the details again.",
                        ""
                    )
                } catch (error: Exception) {
                    error.printStackTrace()
                    ErrorResult(host.supportMessage)
                }
            }
            26 -> {
                val host = receiver as DefaultLocationProvider
                try {
                    val jsonArray = JSONArray(json)
                    val bitmapDescriptorHelperApiResponse =
                        BitmapDescriptorHelper.parseList(jsonArray)
                    SuccessResult(bitmapDescriptorHelperApiResponse)
                } catch (error: Exception) {
                    error.printStackTrace()
                    ErrorResult(host.supportMessage)
                }
            }
            27 -> {
                val host = receiver as DefaultLocationProvider
                try {
                    val jsonArray = JSONArray(json)
                    val list = ArrayList<Any>()
                    val length = jsonArray.length()
                    for (i in 0 until length) {
                        // Kind 27 keeps only object entries, as kind 13 does, so the returned list
                        // can be shorter than the input array.
                        if (jsonArray.opt(i) is JSONObject) {
                            val jsonObject = jsonArray.optJSONObject(i)
                            val id1AccountObj = AccountMapper.mapAccount(jsonObject)
                            list.add(id1AccountObj)
                        }
                    }
                    SuccessResult(list)
                } catch (error: Exception) {
                    error.printStackTrace()
                    ErrorResult(host.supportMessage)
                }
            }
            28 -> {
                // Kind 28 still casts the receiver first, so a receiver of the wrong type fails
                // here even though the response text is returned untouched.
                val host = receiver as DefaultLocationProvider
                try {
                    // Returns the raw JSON string unchanged.
                    SuccessResult(json)
                } catch (error: Exception) {
                    error.printStackTrace()
                    ErrorResult(host.supportMessage)
                }
            }
            else -> {
                val host = receiver as DefaultLocationProvider
                try {
                    val jsonArray = JSONArray(json)
                    val serviceTypesList = ArrayList<Any?>()

                    for (i in 0 until jsonArray.length()) {
                        val jsonObject = jsonArray.optJSONObject(i)
                        // getString throws JSONException when moveType or serviceCategory is
                        // missing. A non-object entry makes jsonObject null, and calling getString
                        // on it throws. In either case, one bad entry turns the whole response
                        // into the support message error rather than being skipped.
                        val shortCode = jsonObject.getString("moveType")
                        val description = jsonObject.getString("serviceCategory")
                        // Each option pairs moveType as the short code with serviceCategory as the
                        // description, and options keep the array's order.
                        val serviceType = ServiceOptionData(shortCode, description)

                        serviceTypesList.add(serviceType)
                    }
                    SuccessResult(serviceTypesList)
                } catch (error: Exception) {
                    error.printStackTrace()
                    ErrorResult(host.supportMessage)
                }
            }
        }
    }
}
