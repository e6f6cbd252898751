/*
 * Turns raw JSON response strings into Result2 values, choosing the response format by a case
 * number fixed when the bridge object is built. Every case casts its input to String and its bound
 * receiver to ApiErrorHandler before entering a try block, so a wrong input type throws to the
 * caller instead of becoming an ErrorResult. Parse failures inside the try usually become
 * ErrorResult carrying the handler's supportMessage. Several cases also write the parsed data to
 * storage through CoroutineLauncher: the save task is launched without waiting, while the matching
 * UpdateLastApiUpdate write blocks the calling thread.
 */
package app.bridge

import app.coroutines.CoroutineLauncher
import app.coroutines.CoroutineScopes
import coroutines2.IoDispatcher
import model.DashboardNotifications
import message.model.MessageReplyResponse
import message.model.NotificationPage
import app.constants.CacheStore
import app.data.sync.GetMasterUrl
import app.data.sync.InsertMasterUrls
import app.data.sync.ReplaceHideShowTask
import app.data.sync.ReplaceMaintenance
import app.data.sync.ReplaceMetricSystemData
import app.data.sync.ReplaceUtilityListTask
import app.data.sync.SaveItemsTask
import app.data.sync.SaveServiceAddresses
import app.data.sync.UpdateLastApiUpdate
import app.account.model.CustomerEligibilityData
import app.account.model.CustomerEntry
import app.account.model.RequestServiceResult
import app.account2.Feature
import app.account2.ModuleConfig
import app.account2.RoleRight
import app.account2.ServiceInfo2
import app.account2.UpdateEntry
import app.account3.ApiParsers
import app.context.CommonUtils
import app.error2.ApiErrorHandler
import app.form.AccountOverview
import app.profile.AccountOverviewParser
import app.result2.ErrorResult
import app.result2.Result2
import app.result2.SuccessResult
import app.util.AppUtils
import app.util.formatUtcNow
import com.bumptech.glide.d_2
import com.pelnelio.scm.module.message.model.Attachment
import app.util5.SelectedAccountHolder
import net.ralmero.ApiConfig
import net.ralmero.KmlStyleParser
import app.util4.StringResolver
import app.base.BaseFragment
import app.bank.BankNameParser
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl
import org.json.JSONArray
import org.json.JSONObject

/**
 * Bound function reference that parses a JSON response string into a result object;
 * [caseId] selects which response format is parsed.
 */
class JsonResultBridge(arity: Int, boundReceiver: Any?, owner: Class<*>?, name: String?, signature: String?, flags: Int, val caseId: Int) : FunctionReferenceImpl(arity, boundReceiver, owner, name, signature, flags), Function1<Any?, Any?> {
  /**
   * The switch covers cases 0–28, with some cases inlined and others delegated to private helpers.
   * Any other caseId, including negative values, falls to the address-list parser at the end.
   */
  override fun invoke(p1: Any?): Any? = when (caseId) {
    0 -> {
      val jsonString = p1 as String
      val errorHandler = this.receiver as ApiErrorHandler

      // Unlike most cases, any exception here still yields SuccessResult, holding an empty list
      // rather than an ErrorResult.
      try {
        // A missing or non-array "data" gives an empty array, so the loop runs zero times and the
        // result is an empty list.
        val array = JSONObject(jsonString).optJSONArray("data") ?: JSONArray()
        val list = ArrayList<CustomerEntry>()
        val t = array.length()
        var `i` = 0
        while (`i` < t) {
          // optJSONObject gives null for a non-object element, and the fallback empty JSONObject
          // then makes optString return "". For data [{"customerNumber":"42"}, 5], the list holds
          // two entries with numbers "42" and "".
          val item: JSONObject? = array.optJSONObject(`i`)
          val customer = CustomerEntry()
          // The blank assignment is overwritten on the next line. Both lines run in order, so the
          // final value always comes from the JSON.
          customer.customerNumber = ""
          customer.customerNumber = (item ?: JSONObject()).optString("customerNumber")
          AppUtils.nullToEmpty((item ?: JSONObject()).optString("isRegistered")).equals("Y", true)
          list.add(customer)
          `i`++
        }
        SuccessResult(list)
      } catch (e: Exception) {
        e.printStackTrace()
        SuccessResult(ArrayList<CustomerEntry>())
      }
    }
    1 -> {
      val jsonString = p1 as String
      val errorHandler = this.receiver as ApiErrorHandler

      try {
        // optJSONObject returns null when "data" is absent or not an object, so fromJson receives
        // null in that case.
        val mActiveCallToken = CustomerEligibilityData.fromJson(JSONObject(jsonString).optJSONObject("data"))
        SuccessResult(mActiveCallToken)
      } catch (e: Exception) {
        e.printStackTrace()
        ErrorResult(errorHandler.supportMessage)
      }
    }
    2 -> {
      val jsonString = p1 as String
      val errorHandler = this.receiver as ApiErrorHandler

      try {
        // A missing "data" object becomes an empty object, so the result is SuccessResult("")
        // rather than an error. Only malformed top-level JSON reaches the catch.
        val accountData = JSONObject(jsonString).optJSONObject("data") ?: JSONObject()
        SuccessResult(accountData.optString("accountID"))
      } catch (e: Exception) {
        e.printStackTrace()
        ErrorResult(errorHandler.supportMessage)
      }
    }
    3 -> {
      val jsonString = p1 as String
      val errorHandler = this.receiver as ApiErrorHandler

      try {
        // Same shape as case 2 but reads a different key. A missing object or key likewise gives
        // an empty-string success.
        val accountData = JSONObject(jsonString).optJSONObject("data") ?: JSONObject()
        SuccessResult(accountData.optString("businessAgreementID"))
      } catch (e: Exception) {
        e.printStackTrace()
        ErrorResult(errorHandler.supportMessage)
      }
    }
    4 -> {
      val jsonString = p1 as String
      val errorHandler = this.receiver as ApiErrorHandler

      try {
        val json = JSONObject(jsonString)
        // Each field passes through nullToEmpty, and a missing "extensions" object is replaced by
        // an empty one before jsonToMap. A sparse response therefore still builds a result instead
        // of failing.
        val result = RequestServiceResult(AppUtils.nullToEmpty(json.optString("serviceId")), AppUtils.nullToEmpty(json.optString("serviceOrderNumber")), AppUtils.nullToEmpty(json.optString("accountNumber")), AppUtils.nullToEmpty(json.optString("customerNumber")), AppUtils.jsonToMap(json.optJSONObject("extensions") ?: JSONObject()))
        SuccessResult(result)
      } catch (e: Exception) {
        e.printStackTrace()
        ErrorResult(errorHandler.supportMessage)
      }
    }
    5 -> {
      val jsonString = p1 as String
      val errorHandler = this.receiver as ApiErrorHandler

      try {
        val json = JSONObject(jsonString)
        // Parses the same way as case 4.
        val result = RequestServiceResult(AppUtils.nullToEmpty(json.optString("serviceId")), AppUtils.nullToEmpty(json.optString("serviceOrderNumber")), AppUtils.nullToEmpty(json.optString("accountNumber")), AppUtils.nullToEmpty(json.optString("customerNumber")), AppUtils.jsonToMap(json.optJSONObject("extensions") ?: JSONObject()))
        SuccessResult(result)
      } catch (e: Exception) {
        e.printStackTrace()
        ErrorResult(errorHandler.supportMessage)
      }
    }
    6 -> {
      val jsonString = p1 as String
      val errorHandler = this.receiver as ApiErrorHandler

      try {
        val json = JSONObject(jsonString)
        // Parses the same way as cases 4 and 5.
        val result = RequestServiceResult(AppUtils.nullToEmpty(json.optString("serviceId")), AppUtils.nullToEmpty(json.optString("serviceOrderNumber")), AppUtils.nullToEmpty(json.optString("accountNumber")), AppUtils.nullToEmpty(json.optString("customerNumber")), AppUtils.jsonToMap(json.optJSONObject("extensions") ?: JSONObject()))
        SuccessResult(result)
      } catch (e: Exception) {
        e.printStackTrace()
        ErrorResult(errorHandler.supportMessage)
      }
    }
    7 -> {
      val jsonString = p1 as String
      val errorHandler = this.receiver as ApiErrorHandler

      try {
        // The whole top-level object is passed to ApiConfig.fromJson. Nothing under a "data" key
        // is unwrapped first.
        val mRecentCall = ApiConfig.fromJson(JSONObject(jsonString))
        SuccessResult(mRecentCall)
      } catch (e: Exception) {
        e.printStackTrace()
        ErrorResult(errorHandler.supportMessage)
      }
    }
    8 -> {
      val jsonString = p1 as String
      val errorHandler = this.receiver as ApiErrorHandler

      try {
        val list = ArrayList<ServiceInfo2>()
        // The list always ends up with five entries, in this order: "10", "11", "1", "8" and "4".
        // Keys present in the response supply their own timestamps. Absent ones, and always "11"
        // and "1", are stamped with the current UTC time.
        val json = JSONObject(jsonString)
        // has() checks only that the key is present, so a present but empty value is stored as-is.
        if (json.has("roleLastUpdate")) {
          list.add(ServiceInfo2().apply {
              masterId = "10"
              lastUpdated = AppUtils.nullToEmpty(json.optString("roleLastUpdate"))
          })
        } else {
          list.add(ServiceInfo2().apply {
              masterId = "10"
              // The pattern gives a millisecond-precision timestamp with a literal T between date
              // and time.
              lastUpdated = formatUtcNow("yyyy-MM-dd'T'HH:mm:ss.SSS")
          })
        }
        list.add(CommonUtils.createUpdate("11", formatUtcNow("yyyy-MM-dd'T'HH:mm:ss.SSS")))
        list.add(CommonUtils.createUpdate("1", formatUtcNow("yyyy-MM-dd'T'HH:mm:ss.SSS")))
        if (json.has("multilingualLastUpdate")) {
          list.add(CommonUtils.createUpdate("8", AppUtils.nullToEmpty(json.optString("multilingualLastUpdate"))))
        } else {
          list.add(CommonUtils.createUpdate("8", formatUtcNow("yyyy-MM-dd'T'HH:mm:ss.SSS")))
        }
        // Unlike the two has() checks above, this branch depends on AppUtils.hasText of the value
        // rather than on the key being present.
        if (AppUtils.hasText(json.optString("featureLastUpdate"))) {
          list.add(CommonUtils.createUpdate("4", AppUtils.nullToEmpty(json.optString("featureLastUpdate"))))
        } else {
          list.add(CommonUtils.createUpdate("4", formatUtcNow("yyyy-MM-dd'T'HH:mm:ss.SSS")))
        }
        // The insert runs on the IO dispatcher without being awaited, so the returned
        // SuccessResult does not mean the rows are stored yet.
        CoroutineLauncher.launch(CoroutineScopes.create(IoDispatcher.io), null, InsertMasterUrls(list, null), 3)
        SuccessResult(list)
      } catch (e: Exception) {
        ErrorResult(errorHandler.supportMessage)
      }
    }
    9 -> {
      val jsonString = p1 as String
      val errorHandler = this.receiver as ApiErrorHandler

      try {
        // The response must be a top-level JSON array. An object or malformed text throws and
        // becomes an ErrorResult.
        val list = SelectedAccountHolder.parseItems(JSONArray(jsonString))
        // Storage is launched and not awaited. The result is true as soon as parsing succeeds.
        CoroutineLauncher.launch(CoroutineScopes.create(IoDispatcher.io), null, SaveItemsTask(list, null), 3)
        SuccessResult(true)
      } catch (e: Exception) {
        ErrorResult(errorHandler.supportMessage)
      }
    }
    10 -> {
      val jsonString = p1 as String
      val errorHandler = this.receiver as ApiErrorHandler

      try {
        val array = JSONArray(jsonString)
        val list = ArrayList<Any?>()
        val t = array.length()
        var `i` = 0
        while (`i` < t) {
          val jsonObj = array.optJSONObject(`i`)
          // Only object elements are converted, so jsonObj is never null inside this branch.
          if (array.opt(`i`) is JSONObject) {
            list.add(d_2.o(jsonObj))
          }
          `i`++
        }
        val urlUpdate = UpdateEntry().apply {
          key = "1"
          // runBlocking holds the calling thread until GetMasterUrl finishes. The cast throws if
          // it does not yield a String, and that exception becomes an ErrorResult.
          value = CoroutineLauncher.runBlocking(IoDispatcher.io, GetMasterUrl("1", null)) as String
        }
        // The key "1" entry is written back even when the list is empty.
        CoroutineLauncher.runBlocking(IoDispatcher.io, UpdateLastApiUpdate(urlUpdate, null))
        // With no object elements, ReplaceMaintenance is not launched, so the stored list is left
        // as it was.
        if (!list.isEmpty()) {
          CoroutineLauncher.launch(CoroutineScopes.create(IoDispatcher.io), null, ReplaceMaintenance(list, null), 3)
        }
        SuccessResult(true)
      } catch (e: Exception) {
        ErrorResult(errorHandler.supportMessage)
      }
    }
    11 -> {
      val jsonString = p1 as String
      val errorHandler = this.receiver as ApiErrorHandler

      try {
        val list = ArrayList<RoleRight>()
        val array = JSONArray(jsonString)
        val t = array.length()
        var `i` = 0
        while (`i` < t) {
          val jsonObj = array.optJSONObject(`i`)
          // Non-object array elements are skipped. Missing roleName or rightName fields become "".
          if (array.opt(`i`) is JSONObject) {
            list.add(RoleRight().apply {
                roleName = jsonObj.optString("roleName")
                rightName = jsonObj.optString("rightName")
            })
          }
          `i`++
        }
        // The cached role selection and rights are cleared before new data is saved. Readers of
        // CacheStore see empty values until the cache is refilled.
        CacheStore.selectedRole = ""
        CacheStore.roleRights.clear()
        CacheStore.selectedRole = ""
        CacheStore.roleRights.clear()
        // SaveServiceAddresses receives the RoleRight list and runs without being awaited.
        CoroutineLauncher.launch(CoroutineScopes.create(IoDispatcher.io), null, SaveServiceAddresses(list, null), 3)
        // Key "10" matches the masterId that case 8 records for "roleLastUpdate".
        val urlUpdate = UpdateEntry().apply {
          key = "10"
          value = CoroutineLauncher.runBlocking(IoDispatcher.io, GetMasterUrl("10", null)) as String
        }
        CoroutineLauncher.runBlocking(IoDispatcher.io, UpdateLastApiUpdate(urlUpdate, null))
        SuccessResult(list)
      } catch (e: Exception) {
        e.printStackTrace()
        ErrorResult(errorHandler.supportMessage)
      }
    }
    12 -> {
      val jsonString = p1 as String
      val errorHandler = this.receiver as ApiErrorHandler

      try {
        val list = ArrayList<Any?>()
        val array = JSONArray(jsonString)
        val t = array.length()
        var `i` = 0
        while (`i` < t) {
          val jsonObj = array.optJSONObject(`i`)
          if (array.opt(`i`) is JSONObject) {
            list.add(BankNameParser.parse(jsonObj))
          }
          `i`++
        }
        // The in-memory cache is cleared at once, while the replacement write runs in the
        // background.
        CacheStore.metricSystemData.clear()
        CoroutineLauncher.launch(CoroutineScopes.create(IoDispatcher.io), null, ReplaceMetricSystemData(list, null), 3)
        val urlUpdate = UpdateEntry().apply {
          // Key "11" matches one of the entries case 8 always stamps with the current time.
          key = "11"
          value = CoroutineLauncher.runBlocking(IoDispatcher.io, GetMasterUrl("11", null)) as String
        }
        CoroutineLauncher.runBlocking(IoDispatcher.io, UpdateLastApiUpdate(urlUpdate, null))
        SuccessResult(true)
      } catch (e: Exception) {
        e.printStackTrace()
        ErrorResult(errorHandler.supportMessage)
      }
    }
    13 -> saveFeatures(p1)
    14 -> saveUtilities(p1)
    15 -> {
      val jsonString = p1 as String
      val errorHandler = this.receiver as ApiErrorHandler

      try {
        // A missing "Message" key gives SuccessResult(""). Only malformed JSON leads to an error.
        SuccessResult(JSONObject(jsonString).optString("Message"))
      } catch (e: Exception) {
        e.printStackTrace()
        ErrorResult(errorHandler.supportMessage)
      }
    }
    16 -> {
      val jsonString = p1 as String
      val errorHandler = this.receiver as ApiErrorHandler

      try {
        val json = JSONObject(jsonString)
        // The list is read from "messageList". Missing totals default to 0 through optLong.
        SuccessResult(NotificationPage(KmlStyleParser.parseMessageList(json.optJSONArray("messageList") ?: JSONArray()), json.optLong("totalCount"), json.optLong("totalUnreadCount")))
      } catch (e: Exception) {
        e.printStackTrace()
        ErrorResult(errorHandler.supportMessage)
      }
    }
    17 -> {
      val jsonString = p1 as String
      val errorHandler = this.receiver as ApiErrorHandler

      try {
        val json = JSONObject(jsonString)
        // Identical to case 16 except that the list is read from "messageData".
        SuccessResult(NotificationPage(KmlStyleParser.parseMessageList(json.optJSONArray("messageData") ?: JSONArray()), json.optLong("totalCount"), json.optLong("totalUnreadCount")))
      } catch (e: Exception) {
        e.printStackTrace()
        ErrorResult(errorHandler.supportMessage)
      }
    }
    18 -> parseMessageId(p1)
    19 -> parseMessageDetails(p1)
    20 -> acknowledge(p1)
    21 -> parseTotalCount(p1)
    22 -> parseMessage(p1)
    23 -> parseBanner(p1)
    24 -> parseJsonMap(p1)
    25 -> emptyResult(p1)
    26 -> parseItemList(p1)
    27 -> parseStatusMessage(p1)
    28 -> parseProfile(p1)
    else -> {
      val jsonString = p1 as String
      val errorHandler = this.receiver as ApiErrorHandler

      try {
        // Reached for every caseId not listed above. The input must be a top-level JSON array.
        val list = ApiParsers.parseAddresses(JSONArray(jsonString))
        SuccessResult(list)
      } catch (exception: Exception) {
        exception.printStackTrace()
        ErrorResult(errorHandler.supportMessage)
      }
    }
  }

  /**
   * Builds Feature entries from the object elements of a top-level array and marks each one
   * enabled. It then clears the cached features, launches the replacement save, and blockingly
   * records the key "4" entry before returning true.
   */
  private fun saveFeatures(input: Any?): Result2 {
    val jsonString = input as String
    val errorHandler = this.receiver as ApiErrorHandler

    try {
      val list = ArrayList<Feature>()
      val array = JSONArray(jsonString)
      val t = array.length()
      for (i in 0 until t) {
        if (array.opt(i) is JSONObject) {
          val jsonObj = array.optJSONObject(i)
          val feature = Feature()
          // A missing featureId becomes 0 through optInt.
          feature.featureId = jsonObj.optInt("featureId")
          feature.featureName = jsonObj.optString("featureName")
          feature.status = true
          list.add(feature)
        }
      }
      CacheStore.features.clear()
      CacheStore.features.clear()
      // Launched without waiting. The cache is already empty at this point, so it stays empty
      // until the cache is refilled.
      CoroutineLauncher.launch(CoroutineScopes.create(IoDispatcher.io), null, ReplaceHideShowTask(list, null), 3)
      val urlUpdate = UpdateEntry().apply {
        key = "4"
        // Key "4" matches the masterId case 8 uses for "featureLastUpdate".
        value = CoroutineLauncher.runBlocking(IoDispatcher.io, GetMasterUrl("4", null)) as String
      }
      CoroutineLauncher.runBlocking(IoDispatcher.io, UpdateLastApiUpdate(urlUpdate, null))
      return SuccessResult(true)
    } catch (exception: Exception) {
      exception.printStackTrace()
      return ErrorResult(errorHandler.supportMessage)
    }
  }

  /**
   * Follows the same order as saveFeatures: parse the object elements, clear the utility cache,
   * launch the replacement save, then blockingly record the key "12" entry.
   */
  private fun saveUtilities(input: Any?): Result2 {
    val jsonString = input as String
    val errorHandler = this.receiver as ApiErrorHandler

    try {
      val list = ArrayList<ModuleConfig>()
      val array = JSONArray(jsonString)
      val t = array.length()
      for (i in 0 until t) {
        if (array.opt(i) is JSONObject) {
          val jsonObj = array.optJSONObject(i)
          val utility = ModuleConfig()
          // A missing utilityId becomes 0. Missing string fields become "".
          utility.utilityId = jsonObj.optInt("utilityId")
          utility.module = jsonObj.optString("module")
          utility.configKey = jsonObj.optString("configKey")
          utility.configValue = jsonObj.optString("configValue")
          list.add(utility)
        }
      }
      CacheStore.utilityConfigs.clear()
      CoroutineLauncher.launch(CoroutineScopes.create(IoDispatcher.io), null, ReplaceUtilityListTask(list, null), 3)
      val urlUpdate = UpdateEntry().apply {
        key = "12"
        // Key "12" does not appear among the five entries that case 8 builds.
        value = CoroutineLauncher.runBlocking(IoDispatcher.io, GetMasterUrl("12", null)) as String
      }
      CoroutineLauncher.runBlocking(IoDispatcher.io, UpdateLastApiUpdate(urlUpdate, null))
      return SuccessResult(true)
    } catch (exception: Exception) {
      exception.printStackTrace()
      return ErrorResult(errorHandler.supportMessage)
    }
  }

  /**
   * Wraps the reply's "messageId" in a MessageReplyResponse. An absent id gives an empty string
   * rather than an error.
   */
  private fun parseMessageId(input: Any?): Result2 {
    val jsonString = input as String
    val errorHandler = this.receiver as ApiErrorHandler

    try {
      return SuccessResult(
        MessageReplyResponse(AppUtils.nullToEmpty(JSONObject(jsonString).optString("messageId")))
      )
    } catch (exception: Exception) {
      exception.printStackTrace()
      return ErrorResult(errorHandler.supportMessage)
    }
  }

  /**
   * Success depends on the payload's own "Status" field, not only on the JSON parsing.
   */
  private fun parseMessageDetails(input: Any?): Result2 {
    val jsonString = input as String
    val errorHandler = this.receiver as ApiErrorHandler

    try {
      val json = JSONObject(jsonString)
      // Only a parsed Status of exactly 1 leads to the detail list. Any other value, or a missing
      // Status, falls through to an ErrorResult built from the server's "Message".
      if (AppUtils.parseInt(0, json.optString("Status")) == 1) {
        val data = json.optJSONObject("Data") ?: JSONObject()
        // Missing detail or attachment arrays are replaced by empty arrays, so a Status 1 reply
        // with no "Data" still succeeds.
        val detailArray = data.optJSONArray("GetMessageDetail")
        val details = detailArray ?: JSONArray()
        val attachmentArray = data.optJSONArray("GetMessageAttachmentDetail")
        val list = KmlStyleParser.parseMessageDetails(
          details,
          Attachment.CREATOR.fromJsonArray(attachmentArray ?: JSONArray())
        )
        return SuccessResult(list)
      }
      // This two-argument ErrorResult carries the server text, while the catch below uses the
      // handler's generic supportMessage.
      return ErrorResult(json.optString("Message"),"")
    } catch (exception: Exception) {
      exception.printStackTrace()
      return ErrorResult(errorHandler.supportMessage)
    }
  }

  /**
   * Returns SuccessResult(true) whatever the input. No String cast is made here, so this case
   * accepts any input.
   */
  private fun acknowledge(input: Any?): Result2 {
    val errorHandler = this.receiver as ApiErrorHandler

    try {
      return SuccessResult(true)
    } catch (exception: Exception) {
      exception.printStackTrace()
      return ErrorResult(errorHandler.supportMessage)
    }
  }

  /**
   * A missing "totalCount" gives 0 through optLong.
   */
  private fun parseTotalCount(input: Any?): Result2 {
    val jsonString = input as String
    val errorHandler = this.receiver as ApiErrorHandler

    try {
      return SuccessResult(JSONObject(jsonString).optLong("totalCount"))
    } catch (exception: Exception) {
      exception.printStackTrace()
      return ErrorResult(errorHandler.supportMessage)
    }
  }

  /**
   * Reads "Message" the same way as case 15.
   */
  private fun parseMessage(input: Any?): Result2 {
    val jsonString = input as String
    val errorHandler = this.receiver as ApiErrorHandler

    try {
      return SuccessResult(JSONObject(jsonString).optString("Message"))
    } catch (exception: Exception) {
      exception.printStackTrace()
      return ErrorResult(errorHandler.supportMessage)
    }
  }

  /**
   * Copies message, colorCode and title into a DashboardNotifications. Absent keys become "".
   */
  private fun parseBanner(input: Any?): Result2 {
    val jsonString = input as String
    val errorHandler = this.receiver as ApiErrorHandler

    try {
      val json = JSONObject(jsonString)
      val inst = DashboardNotifications().apply {
        message = json.optString("message")
        colorCode = json.optString("colorCode")
        json.optString("lastUpdated")
        title = json.optString("title")
      }
      return SuccessResult(inst)
    } catch (exception: Exception) {
      exception.printStackTrace()
      return ErrorResult(errorHandler.supportMessage)
    }
  }

  /**
   * Only the top-level object is checked here. What BaseFragment.parseJson returns decides the
   * success value.
   */
  private fun parseJsonMap(input: Any?): Result2 {
    val jsonString = input as String
    val errorHandler = this.receiver as ApiErrorHandler

    try {
      return SuccessResult(BaseFragment.parseJson(JSONObject(jsonString)))
    } catch (exception: Exception) {
      exception.printStackTrace()
      return ErrorResult(errorHandler.supportMessage)
    }
  }

  /**
   * Returns an empty-string success and does not look at the input.
   */
  private fun emptyResult(input: Any?): Result2 {
    val errorHandler = this.receiver as ApiErrorHandler

    try {
      return SuccessResult("")
    } catch (exception: Exception) {
      exception.printStackTrace()
      return ErrorResult(errorHandler.supportMessage)
    }
  }

  /**
   * Null elements from optJSONObject, meaning non-object entries, are skipped. The index loop
   * still walks the full array length.
   */
  private fun parseItemList(input: Any?): Result2 {
    val jsonString = input as String
    val errorHandler = this.receiver as ApiErrorHandler

    try {
      val array = JSONArray(jsonString)
      val list = ArrayList<Any?>()
      val t = array.length()
      for (i in 0 until t) {
        val jsonObj = array.optJSONObject(i)
        jsonObj?.let {
          list.add(StringResolver.parseItem(it))
        }
      }
      // The shared holder is updated only after every element has parsed. An exception partway
      // through leaves the previous contents in place.
      SelectedAccountHolder.update(list)
      return SuccessResult(list)
    } catch (exception: Exception) {
      exception.printStackTrace()
      return ErrorResult(errorHandler.supportMessage)
    }
  }

  private fun parseStatusMessage(input: Any?): Result2 {
    val jsonString = input as String
    val errorHandler = this.receiver as ApiErrorHandler

    try {
      // A missing or non-object "status" makes the safe call yield null, and nullToEmpty then
      // receives null.
      return SuccessResult(AppUtils.nullToEmpty(JSONObject(jsonString).optJSONObject("status")?.optString("message")))
    } catch (exception: Exception) {
      exception.printStackTrace()
      return ErrorResult(errorHandler.supportMessage)
    }
  }

  /**
   * Wraps AccountOverviewParser.parseAccount on the top-level object. Exceptions from that parser
   * become ErrorResult with the support message.
   */
  private fun parseProfile(input: Any?): Result2 {
    val jsonString = input as String
    val errorHandler = this.receiver as ApiErrorHandler

    try {
      return SuccessResult(AccountOverviewParser.parseAccount(JSONObject(jsonString)))
    } catch (exception: Exception) {
      exception.printStackTrace()
      return ErrorResult(errorHandler.supportMessage)
    }
  }

}
