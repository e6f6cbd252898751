/*
 * Gathers helpers that turn server JSON into account, scheduled-payment, location and dynamic-form
 * models, ask a chain of Glide image-header parsers for an image's type or orientation, build an
 * Okio prefix trie for byte-string options, and move map state between Bundles. The JSON readers
 * use opt* getters, so a missing key gives a default rather than an exception, and they swap in
 * localized text wherever a matching MlKey field has text. parseFormField calls itself for its
 * data and subForm arrays and sorts each child list by orderId. createOptions sorts and prunes its
 * inputs before buildTrieNode writes the trie nodes depth-first into Okio Buffers. The map-state
 * helpers read and write one nested map_state Bundle, and they set the class loader on both Bundle
 * levels before touching Parcelables.
 */
package app.util2

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Parcelable
import android.view.ViewGroup
import app.account.model.AccountDetail
import app.model3.DynamicFormData
import app.model3.FieldRules
import app.model3.TargetInfo
import app.outage2.LatLongData
import app.payment.model.ScheduledPaymentItem
import app.util.SupportLinks
import app.util.hasText
import app.util.isPastDate
import app.util.orBlank
import app.util.parseIntOrDefault
import app.util.reformatDate
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool
import app.account.model.AccountDetails
import okio.Buffer
import okio.ByteString
import okio.Options
import com.google.android.gms.common.internal.Preconditions
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream
import app.views.ViewFinder
import com.bumptech.glide.c_2 as IntentAndJsonUtils
import com.bumptech.glide.load.ImageHeaderParser.ImageType
import com.pelnelio.scm.R
import com.pelnelio.scm.module.registration.model.ValidatedAccount
import java.io.InputStream
import java.nio.ByteBuffer
import java.util.Collections
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlin.math.min
import org.json.JSONArray
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser

object AddressParser {

    @JvmField
    var cachedTimestamp: Long = 0L

    /**
     * Returns true if the package manager resolves at least one name in the list. A null context,
     * or an empty list, returns false.
     */
    fun isAnyPackageInstalled(context: Context?, packageNames: ArrayList<String>): Boolean {
        val pm = context?.packageManager ?: return false

        // The loop does not stop at the first hit, so every name is looked up. The flag only ever
        // flips from false to true.
        var installed = false
        for (pkg in packageNames) {
            try {
                pm.getPackageInfo(pkg, 0)
                installed = true
            } catch (_: PackageManager.NameNotFoundException) {
                // continue checking
            }
        }
        return installed
    }


    /**
     * Throws a NullPointerException naming the first of the five required child IDs that cannot be
     * found under target. The checks run in a fixed order, so only the first missing view is
     * reported.
     */
    fun bindRequiredViews(target: ViewGroup) {
        if (ViewFinder.findChildViewById(target, R.id.rvProviders) == null) {
            throw NullPointerException("Missing required view with ID: ${target.resources.getResourceName(R.id.rvProviders)}")
        }

        if (ViewFinder.findChildViewById(target, R.id.rlNoProviderRoot) == null) {
            throw NullPointerException("Missing required view with ID: ${target.resources.getResourceName(R.id.rlNoProviderRoot)}")
        }
        if (ViewFinder.findChildViewById(target, R.id.tvUpdateCoopBtn) == null) {
            throw NullPointerException("Missing required view with ID: ${target.resources.getResourceName(R.id.tvUpdateCoopBtn)}")
        }

        if (ViewFinder.findChildViewById(target, R.id.tvUpdateCoopContent) == null) {
            throw NullPointerException("Missing required view with ID: ${target.resources.getResourceName(R.id.tvUpdateCoopContent)}")
        }

        if (ViewFinder.findChildViewById(target, R.id.iconView) == null) {
            throw NullPointerException("Missing required view with ID: ${target.resources.getResourceName(R.id.iconView)}")
        }
    }

    /**
     * Returns the first orientation other than -1 that any parser in the list reports, or -1 when
     * the stream is null or every parser gives -1. Earlier parsers in the list take priority.
     */
    fun getImageOrientation(parsers: List<ImageHeaderParser>, `is`: InputStream?, byteArrayPool: ArrayPool): Int {
        if (`is` == null) {
            return -1
        } else {
            var `is`: InputStream = `is`
            // reset() only works on a stream that supports mark, so a stream without mark support
            // is wrapped in a buffered stream drawn from byteArrayPool.
            if (!`is`.markSupported()) {
                `is` = RecyclableBufferedInputStream(`is`, byteArrayPool)
            }

            // Marks with a read limit of 5 MiB (5 × 1024 × 1024 bytes). A parser that reads past
            // this limit can make the later reset fail.
            `is`.mark(5242880)
            val parserCount: Int = parsers.size

            for (i: Int in 0 until parserCount) {
                val parser: ImageHeaderParser = parsers[i]

                try {
                    val orientation: Int = parser.getOrientation(`is`, byteArrayPool)
                    if (orientation != -1) {
                        return orientation
                    }
                } finally {
                    // Runs after every parser, even when that parser returns a result or throws.
                    // Each parser therefore starts from the marked start of the stream.
                    `is`.reset()
                }
            }

            return -1
        }
    }

    /**
     * Appends the short class name, an opening brace and the identity hash in hex, for example
     * Foo{1b6d3586. A null obj appends the text null instead.
     */
    fun appendObjectIdentity(sb: StringBuilder, obj: Any?) {
        if (obj == null) {
            sb.append("null")
        } else {
            // Get class name
            var className = obj.javaClass.simpleName
            // simpleName is empty for anonymous classes, so the text after the last dot of the
            // full name is used instead. For example, a.b.Foo$1 becomes Foo$1.
            if (className.length <= 0) {
                val qualClassName = obj.javaClass.name
                val dotPos = qualClassName.lastIndexOf('.')
                className = if (dotPos > 0) {
                    qualClassName.substring(dotPos + 1)
                } else {
                    qualClassName
                }
            }
            sb.append(className)
            sb.append('{')
            sb.append(Integer.toHexString(System.identityHashCode(obj)))
        }
    }
    /**
     * Writes one trie node, and its children after it, as 4-byte ints into trieBuffer. It covers
     * the sorted range [fromIndexList, toIndexList) of byteStringList, all of which share their
     * first fromIndex bytes. offset is the int position where trieBuffer will start in the final
     * trie, and child links are written as negative int positions. indexes holds the result value
     * for each sorted position.
     */
    fun buildTrieNode(
        offset: Long,
        trieBuffer: Buffer,
        fromIndex: Int,
        byteStringList: ArrayList<ByteString>,
        fromIndexList: Int,
        toIndexList: Int,
        indexes: ArrayList<Int>
    ) {
        // The range must not be empty, and no string in it may be shorter than the prefix already
        // consumed.
        require(fromIndexList < toIndexList)

        for (i in fromIndexList until toIndexList) {
            val byteString: ByteString = byteStringList[i]
            require(byteString.size >= fromIndex)
        }

        var from: ByteString = byteStringList[fromIndexList]
        val to: ByteString = byteStringList[toIndexList - 1]
        var prefixIndex = -1
        var start = fromIndexList

        // The first string in sorted order ends exactly at this node. Its index becomes the node's
        // prefix match, and the branch logic starts from the next string. When nothing ends here,
        // the prefix match stays -1.
        if (fromIndex == from.size) {
            prefixIndex = indexes[fromIndexList]
            start = fromIndexList + 1
            from = byteStringList[start]
        }

        // The strings are sorted, so when the first and last bytes at fromIndex differ, the range
        // splits. This writes a select node: the choice count, the prefix match, each distinct
        // byte once, and then one result or child link per byte.
        if (from.get(fromIndex) != to.get(fromIndex)) {
            var selectChoiceCount = 1

            for (i in start + 1 until toIndexList) {
                if (byteStringList[i - 1].get(fromIndex) != byteStringList[i].get(fromIndex)) {
                    ++selectChoiceCount
                }
            }

            // The node's own size in ints: 2 header ints plus 2 per choice, one byte and one
            // target. Adding it to offset and the ints already written gives the position where
            // this node's children will start.
            val prefixIndexSize = 2 + selectChoiceCount * 2
            var childNodesIndexList = offset + trieBuffer.size / 4L + prefixIndexSize
            trieBuffer.writeInt(selectChoiceCount)
            trieBuffer.writeInt(prefixIndex)

            var i = start
            while (i < toIndexList) {
                val rangeByte = byteStringList[i].get(fromIndex)
                if (i == start || rangeByte != byteStringList[i - 1].get(fromIndex)) {
                    trieBuffer.writeInt(rangeByte.toUByte().toInt())
                }

                ++i
            }

            val childNodes = Buffer()
            var rangeStart = start
            while (rangeStart < toIndexList) {
                val rangeByte = byteStringList[rangeStart].get(fromIndex)
                var rangeEnd = rangeStart + 1
                var rangeLimit = toIndexList

                // Finds rangeLimit, the first index whose byte at fromIndex differs from
                // rangeByte. The strings in [rangeStart, rangeLimit) share this branch.
                for (i in rangeEnd until toIndexList) {
                    if (rangeByte != byteStringList[i].get(fromIndex)) {
                        rangeLimit = i
                        break
                    }
                }

                // Exactly one string takes this byte and ends on it, so its result index is stored
                // inline. Otherwise a negated child position is stored, and the child is built
                // into childNodes.
                if (rangeEnd == rangeLimit && fromIndex + 1 == byteStringList[rangeStart].size) {
                    trieBuffer.writeInt(indexes[rangeStart])
                } else {
                    // The child's position is wherever childNodes has grown to, counted from
                    // childNodesIndexList. That position is where it will sit once childNodes is
                    // appended after this node.
                    val branchOffset = (childNodes.size / 4L + childNodesIndexList).toInt()
                    trieBuffer.writeInt(branchOffset * -1)
                    buildTrieNode(childNodesIndexList, childNodes, fromIndex + 1, byteStringList, rangeStart, rangeLimit, indexes)
                }

                rangeStart = rangeLimit
            }

            // The children are appended only after all of this node's entries, which keeps the
            // positions computed above correct.
            trieBuffer.writeAll(childNodes)
        } else {
            // Every string in the range shares the byte at fromIndex, so a scan node is written
            // instead. It holds the length of the common run, negated, and then those bytes. For
            // example, for abc and abd at fromIndex 0, the run is a b, so the node is -2, prefix,
            // a, b, followed by one link to a select node on c and d.
            val scanByteCount = min(from.size, to.size)

            var i = fromIndex
            var selectChoiceCount = 0
            while (i < scanByteCount) {
                if (from.get(i) != to.get(i)) {
                    break
                }

                ++selectChoiceCount
                ++i
            }

            // Scan node size in ints: 2 header ints, one per scanned byte, and 1 for the single
            // result or child link.
            val prefixIndexSize = 2 + selectChoiceCount + 1L
            val childNodesIndexList = offset + trieBuffer.size / 4L + prefixIndexSize
            trieBuffer.writeInt(selectChoiceCount * -1)
            trieBuffer.writeInt(prefixIndex)

            for (i in fromIndex until fromIndex + selectChoiceCount) {
                trieBuffer.writeInt(from.get(i).toUByte().toInt())
            }

            // With a single string left, the scanned run must reach its end. The result index is
            // then written directly, and no child node is needed.
            if (start + 1 == toIndexList) {
                if (fromIndex + selectChoiceCount != byteStringList[start].size) {
                    throw IllegalStateException("Check failed.")
                }

                trieBuffer.writeInt(indexes[start])
            } else {
                val childNodes = Buffer()
                // Several strings remain after the common run, so a single child node at the next
                // free position continues from fromIndex + selectChoiceCount.
                trieBuffer.writeInt(((childNodes.size / 4L + childNodesIndexList).toInt()) * -1)
                buildTrieNode(childNodesIndexList, childNodes, fromIndex + selectChoiceCount, byteStringList, start, toIndexList, indexes)
                trieBuffer.writeAll(childNodes)
            }
        }
    }


    /**
     * Formats a duration as HH:MM:SS when it is at least one hour, otherwise as MM:SS, with a
     * leading minus when isNegative is true. For example, 3725000 ms gives 1 h, 62 total minutes
     * and 3725 total seconds, which prints as 01:02:05. 125000 ms prints as 02:05.
     */
    fun formatElapsedTime(isNegative: Boolean, millisUntilFinished: Long): String {
        val hours = TimeUnit.MILLISECONDS.toHours(millisUntilFinished)
        val minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
        val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)

        return if (hours > 0) {
            String.format(
                Locale.getDefault(),
                "%s%02d:%02d:%02d",
                if (isNegative) "-" else "",
                hours,
                minutes - TimeUnit.HOURS.toMinutes(hours),
                seconds - TimeUnit.MINUTES.toSeconds(minutes)
            )
        } else {
            String.format(
                Locale.getDefault(),
                "%s%02d:%02d",
                if (isNegative) "-" else "",
                minutes,
                seconds - TimeUnit.MINUTES.toSeconds(minutes)
            )
        }
    }


    /**
     * Asks the parsers in list order for an image type and returns the first one other than
     * UNKNOWN. It uses the same mark, wrap and reset scheme as getImageOrientation, so each parser
     * sees the stream from its start.
     */
    fun getImageType(parsers: List<ImageHeaderParser>, `is`: InputStream?, byteArrayPool: ArrayPool): ImageType {
        if (`is` == null) {
            return ImageType.UNKNOWN
        } else {
            var `is`: InputStream = `is`
            if (!`is`.markSupported()) {
                `is` = RecyclableBufferedInputStream(`is`, byteArrayPool)
            }

            `is`.mark(5242880)
            val parserCount: Int = parsers.size

            for (i: Int in 0 until parserCount) {
                val parser: ImageHeaderParser = parsers[i]

                try {
                    val type: ImageType = parser.getType(`is`)
                    if (type != ImageType.UNKNOWN) {
                        return type
                    }
                } finally {
                    `is`.reset()
                }
            }

            return ImageType.UNKNOWN
        }
    }

    /**
     * Works like getImageType but on a ByteBuffer. rewind() in the finally block sets the position
     * back to 0 after each parser, so the next parser reads from the first byte. A null buffer
     * gives UNKNOWN.
     */
    fun getImageTypeFromBuffer(parsers: List<ImageHeaderParser>, byteBuffer: ByteBuffer?): ImageType {
        if (byteBuffer == null) {
            return ImageType.UNKNOWN
        } else {
            val parserCount: Int = parsers.size

            for (i: Int in 0 until parserCount) {
                val parser: ImageHeaderParser = parsers[i]

                try {
                    val type: ImageType = parser.getType(byteBuffer)
                    if (type != ImageType.UNKNOWN) {
                        return type
                    }
                } finally {
                    byteBuffer.rewind()
                }
            }

            return ImageType.UNKNOWN
        }
    }

    /**
     * Copies the identifying fields of a validated account into a new AccountDetail. Every
     * service-address field goes through orBlank, including every field when serviceAddress itself
     * is null.
     */
    fun toAccountInfo(acc: ValidatedAccount): AccountDetail {
        val accountDetail = AccountDetail()

        accountDetail.accountNumber = acc.accountNumber
        accountDetail.customerNumber = acc.customerNumber
        accountDetail.accountType = acc.accountType
        accountDetail.customerName = acc.customerName

        val parts = accountDetail.customerName.split(" ")
        if (parts.isNotEmpty()) {
            if (parts.size > 1) {
                // The name parts are evaluated but not kept
                accountDetail.customerName.substring(
                    accountDetail.customerName.lastIndexOf(" ") + 1
                )
                accountDetail.customerName.substring(
                    0, accountDetail.customerName.indexOf(' ')
                )
            }
        }

        val svcAddress = acc.serviceAddress
        accountDetail.serviceAddress = AccountDetails().apply {
            addressLine1 = svcAddress?.address1.orBlank()
            addressLine2 = svcAddress?.address2.orBlank()
            city = svcAddress?.city.orBlank()
            stateInitials = svcAddress?.state.orBlank()
            country = svcAddress?.country.orBlank()
            zipCode = svcAddress?.postalCode.orBlank()
            premiseNumber = svcAddress?.premiseNumber.orBlank()
        }

        return accountDetail
    }

    /**
     * optString gives an empty string when formattedAddress is missing. optDouble gives NaN when
     * lat or lng is missing or not numeric, and NaN is replaced with fixed fallback coordinates.
     */
    fun parseGeoLocation(jObject: JSONObject): LatLongData {
        val objJsonGeo = LatLongData()
        objJsonGeo.formattedAddress = jObject.optString("formattedAddress")
        objJsonGeo.latitude = jObject.optDouble("lat").takeIf { !it.isNaN() } ?: 37.4224764
        objJsonGeo.longitude = jObject.optDouble("lng").takeIf { !it.isNaN() } ?: -122.0842499
        return objJsonGeo
    }


    /**
     * Builds payment items from the JSON objects in the array and skips any entry that is not an
     * object. The list is sized up front to the array length, so it may hold fewer items than its
     * initial capacity.
     */
    fun parseScheduledPayments(jArray: JSONArray): ArrayList<ScheduledPaymentItem> {
        val list = ArrayList<ScheduledPaymentItem>(jArray.length())
        for (k in 0 until jArray.length()) {
            if (jArray.opt(k) is JSONObject) {
                val jObject = jArray.optJSONObject(k)
                val jSchedulePayment = ScheduledPaymentItem()
                jSchedulePayment.scheduleDate = ""
                jSchedulePayment.schedulePayId = ""
                jSchedulePayment.accountNumber = ""
                jSchedulePayment.paymentToken = ""
                jSchedulePayment.scheduleDate = jObject.optString("scheduleDate")
                jSchedulePayment.schedulePayId = jObject.optString("schedulePayId")
                jSchedulePayment.accountNumber = jObject.optString("accountNumber")
                // optDouble gives NaN when amount is missing or not numeric.
                jSchedulePayment.amount = jObject.optDouble("amount")
                jObject.optBoolean("isAutoPay")
                jSchedulePayment.paymentToken = jObject.optString("paymentToken")
                jObject.optString("uuid")
                // The date is rewritten from yyyy-MM-dd'T'HH:mm:ss to yyyyMMdd. The item is kept
                // only when isPastDate reports false for the rewritten value.
                if (!jSchedulePayment.scheduleDate
                        .reformatDate(
                            sourceFormat = "yyyy-MM-dd'T'HH:mm:ss",
                            targetFormat = "yyyyMMdd",
                            false
                        ).isPastDate(targetFormat = "yyyyMMdd")
                ) {
                    list.add(jSchedulePayment)
                }
            }
        }
        return list

    }

    /**
     * Maps an account JSON object into an AccountDetail. Latitude and longitude stay as the raw
     * strings from lat and lon.
     */
    fun parseAccountInfo(jObject: JSONObject): AccountDetail {
        val objJsonAccount = AccountDetail()
        objJsonAccount.accountNumber = jObject.optString("accountNumber")
        objJsonAccount.customerNumber = jObject.optString("customerNumber")
        objJsonAccount.accountType = jObject.optString("accountType")
        objJsonAccount.latitude = jObject.optString("lat")
        objJsonAccount.longitude = jObject.optString("lon")
        objJsonAccount.customerName = jObject.optString("customerName")

        val customerNameParts = objJsonAccount.customerName.split(" ")
        if (customerNameParts.isNotEmpty() && customerNameParts.size > 1) {
            // The name parts are evaluated but not kept
            val lastIndex = objJsonAccount.customerName.lastIndexOf(" ") + 1
            objJsonAccount.customerName.substring(lastIndex)
            objJsonAccount.customerName.substring(0, objJsonAccount.customerName.indexOf(' '))
        }

        // When serviceAddressVm is missing, an empty object is used instead, so every address
        // field goes through the same orBlank path with no value.
        val svcAddress = jObject.optJSONObject("serviceAddressVm") ?: JSONObject()
        objJsonAccount.serviceAddress = AccountDetails().apply {
            svcAddress.optString("nickName").orBlank()
            addressLine1 = svcAddress.optString("address1").orBlank()
            addressLine2 = svcAddress.optString("address2").orBlank()
            city = svcAddress.optString("city").orBlank()
            stateInitials = svcAddress.optString("state").orBlank()
            country = svcAddress.optString("country").orBlank()
            zipCode = svcAddress.optString("postalCode").orBlank()
            premiseNumber = svcAddress.optString("premiseNumber").orBlank()
            // Joins only the non-blank address parts with ", ". For example, address1 A, a blank
            // address2, city C, state S and zip Z give A, C, S, Z.
            serviceLabelValue = listOf(addressLine1, addressLine2, city, stateInitials, zipCode).filter { it.isNotBlank() }.joinToString(", ")
        }

        // Defaults to 0 when paperlessFlag is missing or not numeric.
        objJsonAccount.paperlessFlag = jObject.optInt("paperlessFlag", 0)
        jObject.optString("paperlessStatusDate").orBlank()
        jObject.optInt("status", 0)
        jObject.optString("accountClosedDate").orBlank()

        jObject.optJSONObject("mailingAddressVm")?.let {
            IntentAndJsonUtils.parseServiceAddress(it)
        }

        return objJsonAccount
    }


    /**
     * Builds one dynamic form field and, by calling itself, the fields nested under data and
     * subForm. A null item is read as an empty object, so it yields a field with default values
     * instead of failing.
     */
    fun parseFormField(itemObj: JSONObject?): DynamicFormData {
        val jObject = itemObj ?: JSONObject()
        val objDbFormData = DynamicFormData()

        objDbFormData.id = jObject.optString("id").orBlank()
        objDbFormData.title = jObject.optString("label").orBlank()
        objDbFormData.titleMlKey = jObject.optString("labelMlKey").orBlank()

        // When a localization key has text, the title is replaced by getLocalizedText, with the
        // raw label passed as the second argument. The description, help, target and disclaimer
        // texts below follow the same pattern.
        if (objDbFormData.titleMlKey.hasText()) {
            objDbFormData.title = SupportLinks.helper.getLocalizedText(objDbFormData.titleMlKey, objDbFormData.title)
        }

        objDbFormData.description = jObject.optString("description").orBlank()
        objDbFormData.descriptionMlKey = jObject.optString("descriptionMlKey").orBlank()
        if (objDbFormData.descriptionMlKey.hasText()) {
            objDbFormData.description = SupportLinks.helper.getLocalizedText(objDbFormData.descriptionMlKey, objDbFormData.description)
        }

        objDbFormData.selectionLabel = jObject.optString("selection_label").orBlank()
        objDbFormData.label = jObject.optString("type").orBlank()
        jObject.optString("class").orBlank()
        objDbFormData.value = jObject.optString("value").orBlank()
        objDbFormData.orderId = parseIntOrDefault(0, jObject.optString("orderId").orBlank())
        objDbFormData.allCaps = jObject.optBoolean("allCaps")
        objDbFormData.isJsonList = jObject.optBoolean("isJsonList")
        objDbFormData.labelType = jObject.optString("labelType").orBlank()
        jObject.optString("forceShowJSONErrors").orBlank().equals("1", ignoreCase = true)
        // Every parsed field starts visible, whatever the JSON says.
        objDbFormData.isVisible = true

        /* <<< Help and error messages >>> */
        objDbFormData.helpIcon = jObject.optBoolean("helpIcon", false)
        // Turns literal backslash-n sequences from the JSON into real newlines and reduces a
        // double space before & to a single space.
        objDbFormData.helpMessage = jObject.optString("helpMessage")
            .replace("\\n", "\n").replace("  &", " &")
        objDbFormData.helpMessageMlKey = jObject.optString("helpMessageMlKey")
        if (objDbFormData.helpMessageMlKey.hasText()) {
            objDbFormData.helpMessage = SupportLinks.helper.getLocalizedText(
                objDbFormData.helpMessageMlKey, objDbFormData.helpMessage
            )
        }

        objDbFormData.helpTitle = jObject.optString("helpTitle")
        objDbFormData.helpTitleMlKey = jObject.optString("helpTitleMlKey")
        if (objDbFormData.helpTitleMlKey.hasText()) {
            objDbFormData.helpTitle = SupportLinks.helper.getLocalizedText(
                objDbFormData.helpTitleMlKey, objDbFormData.helpTitle
            )
        }

        objDbFormData.countryOption = jObject.optBoolean("countryOption")
        // targetInfo is only set when the key is present. A key that is present but not an array
        // gives an empty list, and entries that are not objects are skipped.
        if (jObject.has("targetInfo")) {
            val targetInfoArr = jObject.optJSONArray("targetInfo") ?: JSONArray()
            val targetInfoList = ArrayList<TargetInfo>().apply {
                for (k in 0 until targetInfoArr.length()) {
                    if (targetInfoArr.opt(k) is JSONObject) {
                        val jObjectTargetInfo = targetInfoArr.optJSONObject(k)
                        val targetInfo = TargetInfo(
                            targetText = if (jObjectTargetInfo.optString("targetTextMlKey").orBlank().hasText()) {
                                SupportLinks.helper.getLocalizedText(
                                    jObjectTargetInfo.optString("targetTextMlKey").orBlank(),
                                    jObjectTargetInfo.optString("targetText").orBlank()
                                )
                            } else {
                                jObjectTargetInfo.optString("targetText").orBlank()
                            },
                            targetTextMlKey = jObjectTargetInfo.optString("targetTextMlKey").orBlank(),
                            targetType = jObjectTargetInfo.optString("type").orBlank().ifEmpty { "externalLink" },
                            url = jObjectTargetInfo.optString("url").orBlank(),
                            linkType = jObjectTargetInfo.optString("linkType").orBlank().ifEmpty { "other" }
                        )
                        add(targetInfo)
                    }
                }
            }
            objDbFormData.targetInfo = targetInfoList
        }

        // Boolean-like values are stored as flags, ignoring case: true becomes 1 and false becomes
        // 0. Any other value is kept as it is.
        if (objDbFormData.value.equals("true", true)) {
            objDbFormData.value = "1"
        } else if (objDbFormData.value.equals("false", true)) {
            objDbFormData.value = "0"
        }

        // A missing validation object is read as empty, so the rules keep their blank defaults and
        // zero lengths.
        val validationObj = jObject.optJSONObject("validation") ?: JSONObject()
        objDbFormData.config = FieldRules().apply {
            primaryValue = ""
            secondaryValue = ""
            validateMessage = ""
            validateMessageMlKey = ""
            flag = ""
            inputType = "TEXT"

            // primaryValue holds the invalid-input message and secondaryValue holds its
            // localization key.
            primaryValue = validationObj.optString("invaliderrormessage").orBlank()

            secondaryValue = validationObj.optString("invaliderrormessageMlKey").orBlank()
            if (secondaryValue.hasText()) {
                primaryValue = SupportLinks.helper.getLocalizedText(secondaryValue, primaryValue)
            }

            validateMessage = validationObj.optString("validatemessage").orBlank()
            validateMessageMlKey = validationObj.optString("validatemessageMlKey").orBlank()
            if (validateMessageMlKey.hasText()) {
                validateMessage = SupportLinks.helper.getLocalizedText(validateMessageMlKey, validateMessage)
            }

            // The <br/> tags are replaced, ignoring case, after localization, so localized text is
            // converted too.
            primaryValue = primaryValue.replace("<br/>", "\n", true)
            validateMessage = validateMessage.replace("<br/>", "\n", true)
            maxLength = parseIntOrDefault(0, validationObj.optString("maxlength").orBlank())
            minLength = parseIntOrDefault(0, validationObj.optString("minlength").orBlank())
            flag = validationObj.optString("mandatory").orBlank().orBlank()
            // Locale.ENGLISH keeps the uppercasing independent of the device locale, which matters
            // for letters such as i under Turkish casing rules.
            inputType = validationObj.optString("inputType").uppercase(Locale.ENGLISH)
            validationObj.optString("validationtype").orBlank()
            disabled = validationObj.optString("disable").equals("true", true)

            validationObj.toString()
        }

        // Each element of data is parsed as a child option. optJSONObject returns null for an
        // element that is not an object, and that element then becomes a field with default
        // values.
        val dataArr = jObject.optJSONArray("data") ?: JSONArray()
        objDbFormData.options = ArrayList<DynamicFormData>(dataArr.length()).apply {
            for (k in 0 until dataArr.length()) {
                add(parseFormField(dataArr.optJSONObject(k)))
            }
        }

        objDbFormData.options?.let {
            if (it.size > 1)
                // List sorting is stable, so options with equal orderId keep their order from the
                // JSON.
                it.sortWith { fMember, sMember -> fMember.orderId.compareTo(sMember.orderId) }
        }

        objDbFormData.parameterName = jObject.optString("parameterName").orBlank()
        jObject.optString("subtitle").orBlank()
        objDbFormData.name = jObject.optString("name").orBlank()
        jObject.optString("subFormId").orBlank()

        val subFormArr = jObject.optJSONArray("subForm") ?: JSONArray()
        // subForm entries are parsed and sorted the same way as data, into selectedOptions.
        objDbFormData.selectedOptions = ArrayList<DynamicFormData>(subFormArr.length()).apply {
            for (k in 0 until subFormArr.length()) {
                add(parseFormField(subFormArr.optJSONObject(k)))
            }
        }

        objDbFormData.selectedOptions?.let {
            if (it.size > 1)
                it.sortWith { fMember, sMember -> fMember.orderId.compareTo(sMember.orderId) }
        }
        jObject.toString()

        objDbFormData.subFormSelectId = jObject.optString("subFormSelectId").orBlank()
        objDbFormData.listType = jObject.optString("listType")
        objDbFormData.subFormVisibility = jObject.optString("subFormVisibility").orBlank()
        objDbFormData.isPasswordIndicator = jObject.optBoolean("IsPasswordIndicator")
        objDbFormData.disclaimerContent = jObject.optString("disclaimerContent").orBlank()
        objDbFormData.disclaimerContentMlKey = jObject.optString("disclaimerContentMlKey").orBlank()

        if (objDbFormData.disclaimerContentMlKey.hasText()) {
            objDbFormData.disclaimerContent = SupportLinks.helper.getLocalizedText(
                objDbFormData.disclaimerContentMlKey, objDbFormData.disclaimerContent
            )
        }

        objDbFormData.dropDownType = jObject.optString("DropDownType").orBlank()
        objDbFormData.variant = jObject.optString("variant").orBlank()
        objDbFormData.url = jObject.optString("url").orBlank()
        // true only when is_review parses to exactly 1. A missing or non-numeric value falls back
        // to 0.
        objDbFormData.isReview = parseIntOrDefault(0, jObject.optString("is_review").orBlank()) == 1
        objDbFormData.icon = jObject.optString("icon").orBlank()
        // optInt gives 0 for a JSON boolean, so the string check also accepts isEdit sent as true.
        objDbFormData.isEdit =
            jObject.optInt("isEdit", 0) == 1 ||
                    jObject.optString("isEdit").orBlank() == "true"

        jObject.optString("editText").orBlank()

        return objDbFormData
    }

    /**
     * Builds an Okio Options set from the given byte strings. No input gives an empty set. An
     * empty string or a duplicate throws IllegalArgumentException.
     */
    fun createOptions(vararg byteStrings: ByteString): Options {
        if ( byteStrings.isEmpty()) {
            val trie = intArrayOf(0, -1)
            return Options.of()
        } else {
            val list = ArrayList<ByteString>(byteStrings.asList())
            if (list.size > 1) {
                Collections.sort(list)
            }

            val indexSize = byteStrings.size
            // indexList maps each position in the sorted list back to that string's position among
            // the arguments. It starts as all -1.
            val objectIndexList = Array<Int>(indexSize) { -1 }
            val indexList = arrayListOf(*objectIndexList)

            for (i in byteStrings.indices) {
                val byteString = byteStrings[i]
                // Each argument is located in the sorted copy, and its original position is
                // recorded there.
                val ix = list.binarySearch(byteString, fromIndex = 0, toIndex = list.size)
                indexList[ix] = i
            }

            /**
             * Checks ByteString empty string
             */
            if (list[0].size <= 0) {
                throw IllegalArgumentException("the empty byte string is not a supported option")
            } else {
                var i = 0
                while (i < list.size) {
                    val prefix = list[i]

                    var j = i + 1
                    while (j < list.size) {
                        val candidate = list[j]
                        // Sorted order puts every string that starts with prefix directly after
                        // it. The first string that does not start with it ends the inner scan.
                        if (!candidate.startsWith(prefix)) {
                            break
                        }

                        // A candidate that starts with the prefix and has the same length is the
                        // same string.
                        if (candidate.size == prefix.size) {
                            throw IllegalArgumentException("duplicate option: " + candidate)
                        }

                        // A longer option given after its own prefix is dropped, so the prefix's
                        // entry takes that match. j is not advanced, because removal moves the
                        // next string into position j.
                        if (indexList[j] > indexList[i]) {
                            list.removeAt(j)
                            indexList.removeAt(j)
                            continue
                        }

                        ++j
                    }

                    ++i
                }

                val bufferNodes = Buffer()
                buildTrieNode(0L, bufferNodes, 0, list, 0, list.size, indexList)
                // Every trie entry was written with writeInt, so the buffer's byte count divided
                // by 4 is the number of ints.
                val trieSize = (bufferNodes.size / 4).toInt()
                val trie = IntArray(trieSize)

                var k = 0

                while (!bufferNodes.exhausted()) {
                    trie[k++] = bufferNodes.readInt()
                }

                val copyOfByteStrings = byteStrings.copyOf()
                return Options.of(*copyOfByteStrings)
            }
        }
    }

    /**
     * Must be called on a START_TAG, otherwise it throws IllegalStateException. It reads events
     * until the matching END_TAG, counting nested start and end tags, and leaves the parser on
     * that end tag.
     */
    fun skipSubtree(parser: XmlPullParser) {
        if (parser.eventType != XmlPullParser.START_TAG) {
            throw IllegalStateException()
        }
        var depth = 1
        while (depth != 0) {
            when (parser.next()) {
                XmlPullParser.END_TAG -> depth--
                XmlPullParser.START_TAG -> depth++
            }
        }
    }

    /**
     * Encodes a nullable Boolean as one byte: true as 1, false as 0 and null as -1. byteToBoolean
     * reverses this.
     */
    fun booleanToByte(b: Boolean?): Byte {
        return when (b) {
            true -> 1
            false -> 0
            else -> -1
        }.toByte()
    }

    /**
     * Reads a Parcelable from the nested map_state Bundle and returns null when that Bundle is
     * absent. Both Bundles get this class's loader first, so classes defined in this app can be
     * unmarshalled.
     */
    fun getParcelableFromMapState(mapStateBundle: Bundle, key: String): Parcelable? {
        val loader = AddressParser::class.java.classLoader
        // Throws a NullPointerException if the class loader is null.
        Preconditions.checkNotNull(loader)
        mapStateBundle.classLoader = loader
        val mapState = mapStateBundle.getBundle("map_state") ?: return null
        mapState.classLoader = loader
        return mapState.getParcelable(key)
    }

    /**
     * Decodes a byte written by booleanToByte. Any byte other than 0 or 1, including -1, gives
     * null.
     */
    fun byteToBoolean(b: Byte): Boolean? {
        return when (b.toInt()) {
            0 -> false
            1 -> true
            else -> null
        }
    }

    /**
     * Copies the map options, street-view options and camera Parcelables, the position string and
     * the low-bit ambient flag from one Bundle to another. Entries missing in from are skipped
     * rather than written as null, and nothing happens when either Bundle is null.
     */
    fun copyMapOptions(from: Bundle?, to: Bundle?) {
        if (from != null && to != null) {
            getParcelableFromMapState(from, "MapOptions")?.let { parcelable ->
                putParcelableInMapState(
                    to,
                    "MapOptions",
                    parcelable
                )
            }
            getParcelableFromMapState(from, "StreetViewPanoramaOptions")?.let { parcelable ->
                putParcelableInMapState(
                    to,
                    "StreetViewPanoramaOptions",
                    parcelable
                )
            }
            getParcelableFromMapState(from, "camera")?.let { parcelable ->
                putParcelableInMapState(
                    to,
                    "camera",
                    parcelable
                )
            }
            if (from.containsKey("position")) {
                to?.putString("position", from.getString("position"))
            }
            if (from.containsKey("com.google.android.wearable.compat.extra.LOWBIT_AMBIENT")) {
                to.putBoolean(
                    "com.google.android.wearable.compat.extra.LOWBIT_AMBIENT",
                    from.getBoolean("com.google.android.wearable.compat.extra.LOWBIT_AMBIENT", false)
                )
            }
        }
    }

    /**
     * Stores value under key in the nested map_state Bundle and creates that Bundle when it is
     * missing. The putBundle at the end is what attaches a newly created map_state to
     * mapStateBundle.
     */
    fun putParcelableInMapState(mapStateBundle: Bundle, key: String?, value: Parcelable?) {
        val loader = AddressParser::class.java.classLoader
        Preconditions.checkNotNull(loader)
        mapStateBundle.classLoader = loader
        val mapState =
            mapStateBundle.getBundle("map_state") ?: Bundle()
        mapState.classLoader = loader
        mapState.putParcelable(key, value)
        mapStateBundle.putBundle("map_state", mapState)
    }
}
