/*
 * Converts several kinds of input into app models and runtime objects, all through static helpers
 * in the companion object; the abstract methods are hooks that subclasses implement. KML Style and
 * StyleMap elements are read from an XmlPullParser into KmlStyle objects and id maps, and JSON
 * payloads are mapped to message, appointment, balance and contact models. The app-locales list is
 * saved to and read from one private XML file, and the read side deletes that file when it yields
 * nothing. Other helpers compute a Poly1305 tag and look up cursor columns. The maps renderer is
 * loaded lazily: getRenderer calls createRendererInstance, which calls getMapsModuleContext, and
 * the results are cached in appContext and sRenderer.
 */
package net.ralmero

import com.pelnelio.scm.R
import maps.RemoteCallException

import app.util.helpers.BinaryCodec
import app.util.helpers.CompatHelper

import app.account.model.BillCycleDates
import app.account.model.ServiceEntry

import message.model.AttachmentCreator
import message.model.MessageItem

import app.util.SupportLinks
import app.util.isValidDate
import app.util.normalizeAmount
import app.util.parseAmount
import app.util.parseDeferralDate
import app.util.parseFlag
import app.util.sanitizeText

import signin.GmsChecks

import app.util4.StringResolver

import app.map.KmlStyle

import app.util2.MapCreator

import combiner.HashCombiner

import resources.ResourceUtils

import formatting.NumberFormatter

import app.binding.AccountMapper
import app.binding.AddressDaoHolder
import app.binding.BitmapDescriptorHelper

import app.model3.CountryJsonParser

import app.payment.model.ExtensionDetails

import parcels.ParcelUtils

import wrappers.BinderObjectWrapper

import availability.AvailabilityException
import availability.AvailabilityHelper

import app.parcel.DynamiteLoader

import android.content.Context
import android.content.pm.PackageManager
import android.database.Cursor
import android.graphics.Color
import android.os.IBinder
import android.os.RemoteException
import android.util.Log
import android.util.TypedValue
import android.util.Xml
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout

import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.TaskCompletionSource
import com.pelnelio.scm.module.message.model.Attachment
import com.pelnelio.scm.module.registration.model.ContactType

import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.Locale

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * Subclasses supply view geometry and drag decisions through the abstract hooks. Every helper in
 * the companion is static and uses no instance state; only appContext and sRenderer persist
 * between calls.
 */
abstract class KmlStyleParser {
    abstract fun onDragPositionChanged(child: View, dx: Float): Boolean

    abstract fun setMarginsAndGravity(cp: ViewGroup.MarginLayoutParams, g: Int, w: Int)

    abstract fun setMarginStart(cp: ViewGroup.MarginLayoutParams, m: Int)

    abstract fun getMarginStart(cp: ViewGroup.MarginLayoutParams): Int

    abstract fun getMarginEnd(cp: ViewGroup.MarginLayoutParams): Int

    abstract fun getMinHeight(): Int

    abstract fun getMaxHeight(): Int

    abstract fun getPeekHeight(): Int

    abstract fun getExpandedOffset(): Int

    abstract fun getViewOffset(child: View): Int

    abstract fun getParentHeight(parent: CoordinatorLayout): Int

    abstract fun getCollapsedOffset(): Int

    abstract fun isDraggableVelocity(velocity: Float): Boolean

    abstract fun isViewScrollable(view: View?): Boolean

    abstract fun getScaleForPosition(pos: Int): Float

    abstract fun isWithinBounds(x: Float, y: Float): Boolean

    companion object {
        /**
         * Module context cached by getMapsModuleContext. Null means it is not resolved yet, so the
         * next call resolves it again. getRenderer sets it back to null to force a reload with the
         * legacy module.
         */
        @JvmField
        var appContext: Context? = null

        /**
         * Creator cached by getRenderer after its first successful setup. While this is non-null,
         * getRenderer skips the availability check and every transaction.
         */
        @JvmField
        var sRenderer: MapCreator? = null

        @JvmStatic
        fun isDebugEnabled(): Boolean {
            return SelectionPayload.debugEnabled
        }

        @JvmStatic
        fun parseKmlStyleMap(parser: XmlPullParser): HashMap<String, String> {
            var mapping = HashMap<String, String>()
            var inNormal = false
            // If the id attribute is missing, getAttributeValue returns null and the concatenation
            // produces the key "#null".
            val styleId = "#" + parser.getAttributeValue(null, "id")

            var event = parser.eventType
            // The first event checked is the StyleMap start tag itself, which matches neither
            // branch. The loop stops at the first StyleMap end tag it meets.
            while (!(event == XmlPullParser.END_TAG && parser.name.equals("StyleMap"))) {
                if (event == XmlPullParser.START_TAG) {
                    // Because && short-circuits, nextText runs only on key elements. nextText
                    // consumes the key's text and moves the parser to the key's end tag, so the
                    // loop's next() continues after it.
                    if (parser.name.equals("key") && parser.nextText().equals("normal")) {
                        inNormal = true
                    } else if (parser.name.equals("styleUrl") && inNormal) {
                        mapping[styleId] = parser.nextText()
                        // Resetting here means a later pair's styleUrl is not taken. A styleUrl
                        // that follows a "highlight" key is also ignored, because inNormal is
                        // still false there.
                        inNormal = false
                    }
                }
                event = parser.next()
            }
            return mapping
        }

        @JvmStatic
        fun parseKmlStyle(parser: XmlPullParser): KmlStyle {
            var style = KmlStyle()
            val styleId = parser.getAttributeValue(null, "id")
            // The id is assigned only when the attribute exists; otherwise it keeps KmlStyle's own
            // default.
            if (styleId != null) style.id = "#$styleId"

            var event = parser.eventType
            while (!(event == XmlPullParser.END_TAG && parser.name.equals("Style"))) {
                if (event == XmlPullParser.START_TAG) {
                    if (parser.name.equals("IconStyle")) {
                        var e2 = parser.eventType
                        // The inner loop starts on the IconStyle start tag, which matches no
                        // branch. Its children are handled one by one until </IconStyle>.
                        while (!(e2 == XmlPullParser.END_TAG && parser.name.equals("IconStyle"))) {
                            if (e2 == XmlPullParser.START_TAG) {
                                if (parser.name.equals("heading")) {
                                    style.iconStyle.heading = parser.nextText().toFloat()
                                    style.stylesSet.add("heading")
                                } else if (parser.name.equals("Icon")) {
                                    var e3 = parser.eventType
                                    // Within Icon only href is read; other children are passed
                                    // over until </Icon>.
                                    while (!(e3 == XmlPullParser.END_TAG && parser.name.equals("Icon"))) {
                                        if (e3 == XmlPullParser.START_TAG && parser.name.equals("href")) {
                                            style.iconUrl = parser.nextText()
                                            style.stylesSet.add("iconUrl")
                                        }
                                        e3 = parser.next()
                                    }
                                } else if (parser.name.equals("hotSpot")) {
                                    // Both x and y must be present and numeric; otherwise the
                                    // conversion throws.
                                    val hx = parser.getAttributeValue(null, "x").toFloat()
                                    val hy = parser.getAttributeValue(null, "y").toFloat()
                                    val xu = parser.getAttributeValue(null, "xunits")
                                    val yu = parser.getAttributeValue(null, "yunits")
                                    // Only "fraction" units are kept as given. Any other unit
                                    // falls back to 0.5 horizontally and 1.0 vertically. For
                                    // example, x="16" xunits="pixels" gives hotSpotX 0.5, while
                                    // x="0.25" xunits="fraction" gives 0.25.
                                    style.iconStyle.hotSpotX = if (xu.equals("fraction")) hx else 0.5f
                                    style.iconStyle.hotSpotY = if (yu.equals("fraction")) hy else 1.0f
                                    style.stylesSet.add("hotSpot")
                                } else if (parser.name.equals("scale")) {
                                    style.iconScale = parser.nextText().toDouble()
                                    style.stylesSet.add("iconScale")
                                } else if (parser.name.equals("color")) {
                                    val colorStr = parser.nextText()
                                    // The colour text goes through KmlStyle.normalizeHex and gets
                                    // a "#" prefix before Color.parseColor reads it. parseColor
                                    // throws IllegalArgumentException on text it cannot parse.
                                    val parsed = Color.parseColor("#" + KmlStyle.normalizeHex(colorStr))
                                    val hsv = FloatArray(3)
                                    // Only the hue survives; saturation and value are discarded
                                    // because the marker descriptor takes a hue alone. Pure red
                                    // gives hue 0, pure blue gives 240.
                                    Color.colorToHSV(parsed, hsv)
                                    style.markerHue = hsv[0]
                                    style.iconStyle.markerColor = BitmapDescriptorHelper.hueToDescriptor(style.markerHue)
                                    style.stylesSet.add("markerColor")
                                } else if (parser.name.equals("colorMode")) {
                                    // Only the exact text "random" turns colour mode on; "normal"
                                    // or anything else sets false. The LineStyle and PolyStyle
                                    // branches below follow the same rule.
                                    style.iconColorMode = parser.nextText() == "random"
                                    style.stylesSet.add("iconColorMode")
                                }
                            }
                            e2 = parser.next()
                        }
                    } else if (parser.name.equals("LineStyle")) {
                        var e2 = parser.eventType
                        while (!(e2 == XmlPullParser.END_TAG && parser.name.equals("LineStyle"))) {
                            if (e2 == XmlPullParser.START_TAG) {
                                if (parser.name.equals("color")) {
                                    val colorStr = parser.nextText()
                                    // The same text is parsed twice, so the line colour and the
                                    // polygon outline colour always match. One stylesSet entry,
                                    // "outlineColor", stands for both.
                                    val c1 = Color.parseColor("#" + KmlStyle.normalizeHex(colorStr))
                                    style.lineStyle.color = c1
                                    val c2 = Color.parseColor("#" + KmlStyle.normalizeHex(colorStr))
                                    style.polyStyle.outlineColor = c2
                                    style.stylesSet.add("outlineColor")
                                } else if (parser.name.equals("width")) {
                                    // One width value serves both lines and polygon outlines.
                                    val width = parser.nextText().toFloat()
                                    style.lineStyle.width = width
                                    style.polyStyle.width = width
                                    style.stylesSet.add("width")
                                } else if (parser.name.equals("colorMode")) {
                                    style.lineColorMode = parser.nextText() == "random"
                                    style.stylesSet.add("lineColorMode")
                                }
                            }
                            e2 = parser.next()
                        }
                    } else if (parser.name.equals("PolyStyle")) {
                        var e2 = parser.eventType
                        while (!(e2 == XmlPullParser.END_TAG && parser.name.equals("PolyStyle"))) {
                            if (e2 == XmlPullParser.START_TAG) {
                                if (parser.name.equals("color")) {
                                    val colorStr = parser.nextText()
                                    val color = Color.parseColor("#" + KmlStyle.normalizeHex(colorStr))
                                    style.polyStyle.fillColor = color
                                    style.stylesSet.add("fillColor")
                                } else if (parser.name.equals("outline")) {
                                    val out = parser.nextText()
                                    // The text "1" or "true" counts as on; "0", "false", empty
                                    // text or anything else gives false. The fill flag below uses
                                    // the same rule.
                                    style.outline = out == "1" || out == "true"
                                    style.stylesSet.add("outline")
                                } else if (parser.name.equals("fill")) {
                                    val f = parser.nextText()
                                    style.fill = f == "1" || f == "true"
                                } else if (parser.name.equals("colorMode")) {
                                    style.polyColorMode = parser.nextText() == "random"
                                    style.stylesSet.add("polyColorMode")
                                }
                            }
                            e2 = parser.next()
                        }
                    } else if (parser.name.equals("BalloonStyle")) {
                        var e2 = parser.eventType
                        while (!(e2 == XmlPullParser.END_TAG && parser.name.equals("BalloonStyle"))) {
                            // Only the text child is kept, stored under the key "text" in
                            // balloonValues; other balloon children are skipped.
                            if (e2 == XmlPullParser.START_TAG && parser.name.equals("text")) {
                                val content = parser.nextText()
                                style.balloonValues["text"] = content
                            }
                            e2 = parser.next()
                        }
                    }
                }
                // Each inner loop ends on its block's end tag; this next() moves past that tag
                // before the outer test runs again.
                event = parser.next()
            }
            return style
        }

        @JvmStatic
        fun storeAppLocales(context: Context, appLocales: String) {
            if (appLocales == "") {
                context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file")
                return
            }

            var fos: FileOutputStream? = null
            try {
                // MODE_PRIVATE replaces any earlier file. If the file cannot be opened, the
                // failure is logged and the method returns without writing anything.
                fos = context.openFileOutput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file", Context.MODE_PRIVATE)
            } catch (e: FileNotFoundException) {
                Log.w("AppLocalesStorageHelper", "Storing App Locales : FileNotFoundException: Cannot open file androidx.appcompat.app.AppCompatDelegate.application_locales_record_file for writing ")
                return
            }

            val serializer = Xml.newSerializer()
            try {
                serializer.setOutput(fos, null)
                serializer.startDocument("UTF-8", true)
                serializer.startTag(null, "locales")
                serializer.attribute(null, "application_locales", appLocales)
                serializer.endTag(null, "locales")
                serializer.endDocument()
                Log.d("AppLocalesStorageHelper", "Storing App Locales : app-locales: " + appLocales + " persisted successfully.")
            } catch (e: Exception) {
                Log.w("AppLocalesStorageHelper", "Storing App Locales : Failed to persist app-locales: " + appLocales, e)
            } finally {
                // The stream is closed on every path that opened it, and errors from close are
                // ignored.
                try {
                    fos?.close()
                } catch (ignored: IOException) {
                }
            }
        }

        @JvmStatic
        fun dpToPx(context: Context, dp: Int): Float {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.getResources().getDisplayMetrics())
        }

        @JvmStatic
        fun attachMessages(paths: JSONArray, files: ArrayList<Attachment>): ArrayList<MessageItem> {
            val messages = ArrayList<MessageItem>()
            val count = paths.length()
            for (j in 0 until count) {
                val obj = paths.optJSONObject(j)
                val item = parseMessage(obj)
                if (!files.isEmpty()) {
                    for (file in files) {
                        if (file.messageDetailId == item.description) {
                            // The attachment is appended after any items parseMessage already
                            // built from attachmentData.
                            item.items.add(file)
                        }
                    }
                }
                messages.add(item)
            }
            return messages
        }

        @JvmStatic
        fun parseAppointmentInfo(json: JSONObject?): BillCycleDates {
            val info = BillCycleDates()
            val obj = json ?: JSONObject()

            info.label = obj.optString("accountEligibility")
            obj.optString("depositRequestFlag")
            obj.optString("depositAmount").normalizeAmount()
            obj.optString("establishFee").normalizeAmount()
            obj.optString("dateFrom")
            obj.optString("dateTo")
            info.rawDate = obj.optString("preferredDate")
            obj.optString("currency")

            // Parse appointment time slots
            val slotsArray = obj.optJSONArray("appointmentTimeSlots") ?: JSONArray()
            // The list is presized to the array length, and one entry is added per element.
            info.pastBills = ArrayList(slotsArray.length())
            for (i in 0 until slotsArray.length()) {
                // A null or non-object element is replaced by an empty object, so an entry is
                // still added with the values read from empty input.
                val item = slotsArray.optJSONObject(i) ?: JSONObject()
                val service = ServiceEntry()
                service.appointmentDate = ResourceUtils.optStringChecked(item, "appointmentDate", "<set-?>")
                service.slots = ResourceUtils.optStringChecked(item, "slots", "<set-?>")
                service.startTime = ResourceUtils.optStringChecked(item, "startTime", "<set-?>")
                service.endTime = ResourceUtils.optStringChecked(item, "endTime", "<set-?>")
                service.appointmentType = ResourceUtils.optStringChecked(item, "appointmentType", "<set-?>")
                item.optString("appointmentCost").sanitizeText()
                // orderType is read with optString, so a missing key gives "", and the text then
                // passes through sanitizeText.
                service.orderType = item.optString("orderType").sanitizeText()
                service.appointmentTypeDesc = ResourceUtils.optStringChecked(item, "appointmentTypeDesc", "<set-?>")
                info.pastBills.add(service)
            }

            // Parse permit details
            val permits = obj.optJSONArray("permitDetails") ?: JSONArray()
            info.pendingBills = ArrayList(permits.length())
            for (i in 0 until permits.length()) {
                val item = permits.optJSONObject(i) ?: JSONObject()
                // Every element of permitDetails adds one CompatHelper(6), so pendingBills always
                // has as many entries as the array.
                val permit = CompatHelper(6)
                HashCombiner.readStringPair(item, "premiseID", "<set-?>", "permitType", "<set-?>")
                HashCombiner.readStringPair(item, "agencyName", "<set-?>", "agencyAddress", "<set-?>")
                HashCombiner.readStringPair(item, "agencyPhone", "<set-?>", "agencyEmail", "<set-?>")
                HashCombiner.readStringPair(item, "messageType", "<set-?>", "messageCode", "<set-?>")
                item.optString("messageText").sanitizeText()
                info.pendingBills.add(permit)
            }

            // Parse appointment slots
            val slots = obj.optJSONArray("appointmentSlots") ?: JSONArray()
            info.bills = ArrayList(slots.length())
            for (i in 0 until slots.length()) {
                // Unlike the other loops, this one has no empty-object fallback; the value from
                // optJSONObject goes to AccountMapper.mapBillCycleEntry unchanged.
                val item = slots.optJSONObject(i)
                val entry = AccountMapper.mapBillCycleEntry(item)
                info.bills.add(entry)
            }

            // Parse contracts
            val contracts = obj.optJSONArray("contracts") ?: JSONArray()
            info.futureBills = ArrayList(contracts.length())
            for (i in 0 until contracts.length()) {
                val item = contracts.optJSONObject(i) ?: JSONObject()
                // Every contracts element adds one BinaryCodec(5), so futureBills matches the
                // array length.
                val contract = BinaryCodec(5)
                NumberFormatter.readStringPair(item, "installationId", "optString(...)", "messageType", "optString(...)")
                NumberFormatter.readStringPair(item, "serviceRequestAmount", "optString(...)", "companyCode", "optString(...)")
                NumberFormatter.readStringPair(item, "currency", "optString(...)", "accountDeterminationId", "optString(...)")
                NumberFormatter.readStringPair(item, "startDate", "optString(...)", "moveOutEligibility", "optString(...)")
                NumberFormatter.readStringPair(item, "messageCode", "optString(...)", "messageText", "optString(...)")
                NumberFormatter.readStringPair(item, "divisionId", "optString(...)", "serviceDescription", "optString(...)")
                NumberFormatter.readStringPair(item, "rateCategory", "optString(...)", "rateCategoryDescription", "optString(...)")
                NumberFormatter.readStringPair(item, "contractId", "optString(...)", "premiseNumber", "optString(...)")
                info.futureBills.add(contract)
            }

            // Map each appointment slot to a copy of the time slots
            val cycles = info.bills
            // Each bill's dateText key gets its own ArrayList copy of pastBills, so changing one
            // copy leaves pastBills and the other keys untouched. When pastBills is empty, no keys
            // are added. With 2 bills and 3 time slots there are up to 2 keys with 3 entries each.
            // If two bills share a dateText, the later copy replaces the earlier one.
            for (zipCodeGroup in cycles) {
                val groupBills = info.pastBills
                if (groupBills != null && !groupBills.isEmpty()) {
                    val copy = ArrayList(groupBills)
                    info.extras[zipCodeGroup.dateText] = copy
                }
            }
            return info
        }

        @JvmStatic
        fun parseMessage(json: JSONObject): MessageItem {
            val item = MessageItem()
            item.id = json.optString("messageId")
            // JSON keys land in differently named fields, such as userId in startTime, accountId
            // in endTime and reply in lastModified. Keep this pairing when adding keys.
            item.startTime = json.optLong("userId")
            item.endTime = json.optLong("accountId")
            item.description = ResourceUtils.optStringChecked(json, "name", "<set-?>")
            item.path = json.optString("subject")
            item.lastModified = json.optLong("reply")
            item.text = json.optString("messageBody")
            item.caption = json.optString("createdDate")
            item.summary = json.optString("messageFrom")
            item.note = json.optString("messageTo")
            item.name = json.optString("emailAddress")
            item.width = json.optInt("channelType")
            item.height = json.optInt("messageAttachment")
            item.rotation = json.optInt("fromStatus")
            when (json.optInt("messageCategory")) {
                1 -> {
                    SupportLinks.helper
                    StringResolver.getStringResource(R.string.kml_style_parser_parse_message_6, R.string.kml_style_parser_parse_message_6_default)
                }
                2 -> {
                    SupportLinks.helper
                    StringResolver.getStringResource(R.string.kml_style_parser_parse_message_3, R.string.kml_style_parser_parse_message_3_default)
                }
                3 -> {
                    SupportLinks.helper
                    StringResolver.getStringResource(R.string.kml_style_parser_parse_message_8, R.string.kml_style_parser_parse_message_8_default)
                }
                4 -> {
                    SupportLinks.helper
                    StringResolver.getStringResource(R.string.kml_style_parser_parse_message_2, R.string.kml_style_parser_parse_message_2_default)
                }
                5 -> {
                    SupportLinks.helper
                    StringResolver.getStringResource(R.string.kml_style_parser_parse_message_4, R.string.kml_style_parser_parse_message_4_default)
                }
                7 -> {
                    SupportLinks.helper
                    StringResolver.getStringResource(R.string.module_registry_message_inbox, R.string.module_registry_message_inbox_default)
                }
                8 -> {
                    SupportLinks.helper
                    StringResolver.getStringResource(R.string.module_registry_message_sent, R.string.module_registry_message_sent_default)
                }
                9 -> {
                    SupportLinks.helper
                    StringResolver.getStringResource(R.string.module_registry_message_trashed, R.string.module_registry_message_trashed_default)
                }
                10 -> {
                    SupportLinks.helper
                    StringResolver.getStringResource(R.string.module_registry_message_starred, R.string.module_registry_message_starred_default)
                }
                11 -> {
                    SupportLinks.helper
                    StringResolver.getStringResource(R.string.kml_style_parser_parse_message, R.string.kml_style_parser_parse_message_default)
                }
                12 -> {
                    SupportLinks.helper
                    StringResolver.getStringResource(R.string.kml_style_parser_parse_message_7, R.string.kml_style_parser_parse_message_7_default)
                }
                23 -> {
                    SupportLinks.helper
                    StringResolver.getStringResource(R.string.kml_style_parser_parse_message_9, R.string.kml_style_parser_parse_message_9_default)
                }
                24 -> {
                    SupportLinks.helper
                    StringResolver.getStringResource(R.string.kml_style_parser_parse_message_5, R.string.kml_style_parser_parse_message_5_default)
                }
            }
            item.baseRotation = json.optInt("toStatus")
            item.link = json.optString("accountNumber")
            item.tag = json.optString("PlaceHolderName")
            // channelType is read twice: width gets it with a default of 0, and index gets it with
            // a default of -1.
            item.index = json.optInt("channelType", -1)
            // isMuted is true only when reply is exactly 1. A missing reply gives false.
            item.isMuted = json.optInt("reply", 0) == 1
            item.mode = json.optInt("createdBy", 0)
            // When isEditing is set, the code comes from fromStatus (rotation); otherwise it comes
            // from toStatus (baseRotation).
            val visibilityCode = if (item.isEditing) item.rotation else item.baseRotation
            // The code is read as a 3-bit mask: 1 enables, 2 shows, 4 locks. For example, 5 (1+4)
            // is enabled and locked but not visible, and 7 sets all three. 0 and any value above 7
            // set none, because only 1 to 7 are listed.
            item.enabled = visibilityCode == 1 || visibilityCode == 3 || visibilityCode == 5 || visibilityCode == 7
            item.visible = visibilityCode == 2 || visibilityCode == 3 || visibilityCode == 6 || visibilityCode == 7
            item.locked = visibilityCode == 4 || visibilityCode == 5 || visibilityCode == 6 || visibilityCode == 7
            // The whole source object is kept on the item alongside the extracted fields.
            item.extras = json

            // Parse attachments if present
            val attachments = json.optJSONArray("attachmentData")
            // Without attachmentData, items keeps whatever MessageItem starts with. attachMessages
            // then appends to that list.
            if (attachments != null) {
                item.items = AttachmentCreator.createAttachments(attachments)
            }
            return item
        }

        @JvmStatic
        fun parseMessages(array: JSONArray): ArrayList<MessageItem> {
            val messages = ArrayList<MessageItem>()
            for (i in 0 until array.length()) {
                val obj = array.optJSONObject(i)
                messages.add(parseMessage(obj))
            }
            return messages
        }

        @JvmStatic
        fun parseAccountBalance(json: JSONObject): ExtensionDetails {
            val state = ExtensionDetails()
            state.deferralDate = ""
            state.dueDate = ""
            json.optString("accountNumber")
            state.enrolmentStatus = json.optString("enrollmentStatus").parseFlag()
            state.isPaymentExtensionEligibility = json.optString("paymentExtensionEligibility").parseFlag()
            state.setBalance(json.optString("balance").parseAmount(0.0))
            state.balanceTotal = json.optString("balanceTotal").parseAmount(0.0)
            // The JSON key pastBalance feeds balanceTotalDue, which the extension property below
            // stores in the pastBalance field.
            state.balanceTotalDue = json.optString("pastBalance").parseAmount(0.0)
            // Parse and validate due date
            val due = json.optString("dueDate")
            // Text that isValidDate rejects is replaced by a fixed fallback string, so dueDate is
            // never left empty here.
            state.dueDate = if (due.isValidDate()) due else "12-01-2023"
            // Parse deferral date
            state.deferralDate = json.optString("deffralDate")
                .parseDeferralDate { epochMillis ->
                    val calendar = Calendar.getInstance()
                    // The millis are formatted in the device's default time zone with Locale.US,
                    // so the same instant can give a different day on devices in different zones.
                    calendar.timeInMillis = epochMillis
                    val format = SimpleDateFormat("dd-MM-yyyy", Locale.US)
                    val deferredDate = format.format(calendar.time)
                    state.deferralDate = deferredDate
                }
            json.optString("balanceType")
            // The original JSON is kept in extensionData through the setJsonObject extension
            // below.
            state.setJsonObject(json)
            return state
        }

        @JvmStatic
        fun putIntLittleEndian(result: ByteArray, value: Long, offset: Int) {
            var v = value
            for (i in 0 until 4) {
                result[offset + i] = (v and 0xFF).toByte()
                v = v shr 8
            }
        }

        @JvmStatic
        fun readIntLittleEndian(data: ByteArray, offset: Int): Long {
            // Each Kotlin Byte is signed, so masking with 0xFF undoes sign extension and keeps the
            // result in 0..2^32-1. Bytes FF 00 00 00 read as 255, not -1, and bytes 04 03 02 01
            // read as 0x01020304.
            return (data[offset].toLong() and 0xFFL) or
                    ((data[offset + 1].toLong() and 0xFFL) shl 8) or
                    ((data[offset + 2].toLong() and 0xFFL) shl 16) or
                    ((data[offset + 3].toLong() and 0xFFL) shl 24)
        }

        @JvmStatic
        fun parseContactInfo(contact: JSONObject): AddressDaoHolder {
            val entity = AddressDaoHolder()
            entity.displayName = ""
            entity.json = contact

            val phone = contact.optString("phoneNumber")
            entity.setPhoneNumber(phone)

            val countryObj = contact.optJSONObject("country")
            val countryParsed = CountryJsonParser.parseCountry(countryObj)
            entity.country = countryParsed
            val countryJson = countryParsed.getJsonObject()
            try {
                (entity.json as JSONObject?)?.put("country", countryJson)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // A missing contactType object becomes an empty one, so key and value both come out as
            // "".
            val contactTypeObj = contact.optJSONObject("contactType") ?: JSONObject()
            val contactType = ContactType()
            contactType.setJsonObject(contactTypeObj)
            contactType.key = contactTypeObj.optString("key")
            contactType.value = contactTypeObj.optString("value")
            entity.contactType = contactType
            val contactTypeJson = contactType.getJsonObject()
            try {
                (entity.json as JSONObject?)?.put("contactType", contactTypeJson)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            return entity
        }

        @JvmStatic
        fun readAppLocales(context: Context): String {
            var appLocales = ""
            var fis: FileInputStream? = null
            try {
                fis = context.openFileInput("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file")
            } catch (e: FileNotFoundException) {
                Log.w("AppLocalesStorageHelper", "Reading app Locales : Locales record file not found: androidx.appcompat.app.AppCompatDelegate.application_locales_record_file")
                return appLocales
            }

            try {
                val parser = Xml.newPullParser()
                parser.setInput(fis, "UTF-8")
                // The starting depth marks the outer scope, so the loop stops at the document end
                // or at an end tag that closes back to that depth.
                val depth = parser.depth
                var next = parser.next()
                while (!(next == XmlPullParser.END_DOCUMENT || (next == XmlPullParser.END_TAG && parser.depth <= depth))) {
                    // End tags and text are skipped. For events that carry no name, parser.name is
                    // null, which also counts as not being "locales" and is skipped.
                    if (next == XmlPullParser.END_TAG || next == XmlPullParser.TEXT || parser.name != "locales") {
                        next = parser.next()
                    } else {
                        appLocales = parser.getAttributeValue(null, "application_locales")
                        break
                    }
                }
            } catch (e: XmlPullParserException) {
                Log.w("AppLocalesStorageHelper", "Reading app Locales : Unable to parse through file :androidx.appcompat.app.AppCompatDelegate.application_locales_record_file")
            } catch (e: IOException) {
                Log.w("AppLocalesStorageHelper", "Reading app Locales : Unable to parse through file :androidx.appcompat.app.AppCompatDelegate.application_locales_record_file")
            } finally {
                try {
                    fis?.close()
                } catch (ignored: IOException) {
                }
            }

            // An empty result deletes the file, so an unreadable or empty record is not read again
            // next time.
            if (!appLocales.isEmpty()) {
                Log.d("AppLocalesStorageHelper", "Reading app Locales : Locales read from file: androidx.appcompat.app.AppCompatDelegate.application_locales_record_file , appLocales: " + appLocales)
            } else {
                context.deleteFile("androidx.appcompat.app.AppCompatDelegate.application_locales_record_file")
            }
            return appLocales
        }

        @JvmStatic
        fun setTaskResult(status: Status, result: Any?, completionSource: TaskCompletionSource<Any?>) {
            if (status.z()) {
                completionSource.setResult(result)
            } else {
                completionSource.setException(GmsChecks.toException(status))
            }
        }

        @JvmStatic
        fun computePoly1305Tag(key: ByteArray, m: ByteArray): ByteArray {
            if (key.size != 32) {
                throw IllegalArgumentException("The key length in bytes must be 32.")
            }

            // Reading at byte offsets 0,3,6,9,12 and shifting by 0,2,4,6,8 puts bits 0-25, 26-51,
            // 52-77, 78-103 and 104-129 into the five limbs. The masks keep each limb to 26 bits
            // and also clear the bits Poly1305 requires r to have cleared.
            var k0 = readIntLittleEndian(key, 0) and 0x03FFFFFFL
            var k1 = (readIntLittleEndian(key, 3) shr 2) and 0x03FFFF03L
            var k2 = (readIntLittleEndian(key, 6) shr 4) and 0x03FFC0FFL
            var k3 = (readIntLittleEndian(key, 9) shr 6) and 0x03F03FFFL
            var k4 = (readIntLittleEndian(key, 12) shr 8) and 0x000FFFFFL

            val r0 = k0
            val r1 = k1
            val r2 = k2
            val r3 = k3
            val r4 = k4
            // 2^130 ≡ 5 mod 2^130-5, so partial products that land at or above 2^130 fold back to
            // the bottom multiplied by 5. Precomputing 5·r_i saves that multiply in every block.
            val s1 = r1 * 5L
            val s2 = r2 * 5L
            val s3 = r3 * 5L
            val s4 = r4 * 5L

            var h0 = 0L
            var h1 = 0L
            var h2 = 0L
            var h3 = 0L
            var h4 = 0L

            var position = 0
            // Holds 16 data bytes plus one extra byte for the 0x01 marker that follows a full
            // block.
            val segment = ByteArray(16 + 1)
            while (position < m.size) {
                val bytesToCopy = Math.min(16, m.size - position)
                m.copyInto(segment, 0, position, position + bytesToCopy)
                // The 1 marks the message end, so trailing zeros still change the tag. For a
                // 5-byte final chunk, bytes 0-4 hold data, byte 5 is 1 and bytes 6-16 are zero.
                // For a full block, byte 16 is 1.
                segment[bytesToCopy] = 1
                if (bytesToCopy != 16) {
                    segment.fill(0, bytesToCopy + 1, segment.size)
                }

                // For a short block the marker byte lies inside the 16 bytes read here; for
                // example, byte 5 lands at bit 40, inside limb 1, and segment[16] is 0.
                h0 += readIntLittleEndian(segment, 0) and 0x03FFFFFFL
                h1 += (readIntLittleEndian(segment, 3) shr 2) and 0x03FFFFFFL
                h2 += (readIntLittleEndian(segment, 6) shr 4) and 0x03FFFFFFL
                h3 += (readIntLittleEndian(segment, 9) shr 6) and 0x03FFFFFFL
                h4 += (readIntLittleEndian(segment, 12) shr 8) and 0x03FFFFFFL
                // Limb 4 starts at bit 104, so shifting byte 16 by 24 places it at bit 128, adding
                // 2^128 for a full block.
                h4 += (segment[16].toLong() shl 24)

                // Each t_k sums the limb products whose indices add to k, plus the products whose
                // indices add to k+5 using the 5·r values. Each term stays below about 2^56 and
                // five terms stay well below 2^63, so the Long arithmetic cannot overflow. The
                // carry from the previous t is added in as the chain proceeds.
                val t0 = h0 * r0 + h1 * s4 + h2 * s3 + h3 * s2 + h4 * s1
                val t1 = h0 * r1 + h1 * r0 + h2 * s4 + h3 * s3 + h4 * s2 + (t0 shr 26)
                val t2 = h0 * r2 + h1 * r1 + h2 * r0 + h3 * s4 + h4 * s3 + (t1 shr 26)
                val t3 = h0 * r3 + h1 * r2 + h2 * r1 + h3 * r0 + h4 * s4 + (t2 shr 26)
                val t4 = h0 * r4 + h1 * r3 + h2 * r2 + h3 * r1 + h4 * r0 + (t3 shr 26)

                h0 = t0 and 0x03FFFFFFL
                h1 = t1 and 0x03FFFFFFL
                h2 = t2 and 0x03FFFFFFL
                h3 = t3 and 0x03FFFFFFL
                h4 = t4 and 0x03FFFFFFL

                // The carry out of limb 4 counts multiples of 2^130, which is why it is added to
                // h0 times 5.
                val carry = t4 shr 26

                h0 += carry * 5

                // One more carry keeps h0 at 26 bits. h1 may briefly exceed 26 bits, which the
                // next block or the final propagation absorbs.
                h1 += h0 shr 26
                h0 = h0 and 0x03FFFFFFL

                position += 16
            }

            // Propagate the remaining carries through all limbs
            h2 += h1 shr 26
            h1 = h1 and 0x03FFFFFFL
            h3 += h2 shr 26
            h2 = h2 and 0x03FFFFFFL
            h4 += h3 shr 26
            h3 = h3 and 0x03FFFFFFL
            // The top carry is again worth 5 per unit once folded back into h0.
            h0 += (h4 shr 26) * 5
            h4 = h4 and 0x03FFFFFFL
            h1 += h0 shr 26
            h0 = h0 and 0x03FFFFFFL

            // The e values compute h + 5 - 2^130, which is h - p. If e4 is negative, h was already
            // below p. sel0 is all ones in that case and all zeros otherwise, so the masks below
            // choose h or h - p without branching.
            val e0 = h0 + 5L; val e1 = h1 + (e0 shr 26); val e2 = h2 + (e1 shr 26)
            val e3 = h3 + (e2 shr 26); val e4 = h4 + (e3 shr 26) - (1L shl 26)
            val sel0 = e4 shr 63; val sel1 = sel0.inv()

            h0 = (h0 and sel0) or (e0 and 0x03FFFFFFL and sel1)
            h1 = (h1 and sel0) or (e1 and 0x03FFFFFFL and sel1)
            h2 = (h2 and sel0) or (e2 and 0x03FFFFFFL and sel1)
            h3 = (h3 and sel0) or (e3 and 0x03FFFFFFL and sel1)
            h4 = (h4 and sel0) or (e4 and 0x03FFFFFFL and sel1)

            // Repacks the five 26-bit limbs into four 32-bit words (26+6, 20+12, 14+18, 8+24
            // bits). Bits at or above 2^128 are dropped, since the tag is taken mod 2^128.
            h0 = (h0 or (h1 shl 26)) and 0xFFFFFFFFL
            h1 = ((h1 shr 6) or (h2 shl 20)) and 0xFFFFFFFFL
            h2 = ((h2 shr 12) or (h3 shl 14)) and 0xFFFFFFFFL
            h3 = ((h3 shr 18) or (h4 shl 8)) and 0xFFFFFFFFL

            // Adds key bytes 16..31 word by word, carrying through bit 32 into the next word. The
            // carry out of the top word is discarded, matching mod 2^128.
            var carryVal = h0 + readIntLittleEndian(key, 16)
            h0 = carryVal and 0xFFFFFFFFL; carryVal = h1 + readIntLittleEndian(key, 20) + (carryVal shr 32)
            h1 = carryVal and 0xFFFFFFFFL; carryVal = h2 + readIntLittleEndian(key, 24) + (carryVal shr 32)
            h2 = carryVal and 0xFFFFFFFFL; carryVal = h3 + readIntLittleEndian(key, 28) + (carryVal shr 32)
            h3 = carryVal and 0xFFFFFFFFL

            val tag = ByteArray(16)
            putIntLittleEndian(tag, h0, 0)
            putIntLittleEndian(tag, h1, 4)
            putIntLittleEndian(tag, h2, 8)
            putIntLittleEndian(tag, h3, 12)
            return tag
        }

        @JvmStatic
        fun getColumnIndexOrThrow(c: Cursor, name: String): Int {
            var index = c.getColumnIndex(name)
            if (index < 0) {
                // Retry with the name quoted in backticks
                index = c.getColumnIndex("`$name`")
                if (index < 0) {
                    index = -1
                }
            }
            if (index >= 0) {
                return index
            }

            val availableColumns: String
            try {
                val columnNames = c.getColumnNames()
                availableColumns = columnNames.joinToString()
            } catch (e: Exception) {
                Log.d("RoomCursorUtil", "Cannot collect column names for debug purposes", e)
                val message = "unknown"
                throw IllegalArgumentException("column '$name' does not exist. Available columns: $message")
            }
            throw IllegalArgumentException("column '$name' does not exist. Available columns: $availableColumns")
        }

        @JvmStatic
        fun getResourceIdFromAttr(context: Context, attrId: Int): Int {
            val defaultAttr = intArrayOf(attrId)
            val a = context.obtainStyledAttributes(android.R.style.Animation_Activity, defaultAttr)
            val resourceId = a.getResourceId(0, -1)
            a.recycle()
            return resourceId
        }

        @JvmStatic
        fun checkArgument(errorMessage: String?, expression: Boolean) {
            if (!expression) {
                throw IllegalArgumentException(errorMessage)
            }
        }

        @JvmStatic
        fun checkNonNegative(value: Int) {
            if (value < 0) {
                throw IllegalArgumentException()
            }
        }

        @JvmStatic
        fun checkNotNull(obj: Any?, message: String?) {
            if (obj == null) {
                throw NullPointerException(message)
            }
        }

        @JvmStatic
        fun getMapsModuleContext(context: Context, rendererLatest: Int): Context? {
            if (appContext == null) {
                val moduleName: String
                if (rendererLatest == 1) {
                    moduleName = "com.google.android.gms.maps_legacy_dynamite"
                } else {
                    moduleName = "com.google.android.gms.maps_core_dynamite"
                }

                var moduleContext: Context? = null
                try {
                    val moduleDescriptor = DynamiteLoader.load(context, DynamiteLoader.loadFlags, moduleName)
                    moduleContext = moduleDescriptor.moduleContext
                } catch (e: Exception) {
                    if (moduleName != "com.google.android.gms.maps_dynamite") {
                        Log.d("d", "Attempting to load maps_dynamite again.")
                        try {
                            val moduleDescriptor = DynamiteLoader.load(context, DynamiteLoader.loadFlags, "com.google.android.gms.maps_dynamite")
                            moduleContext = moduleDescriptor.moduleContext
                        } catch (ee: Exception) {
                            Log.e("d", "Failed to load maps module, use pre-Chimera", ee)
                            AvailabilityHelper.checked
                            try {
                                // Any failure in the fallback chain below ends here; if the
                                // package is also absent, the result is null.
                                moduleContext = context.createPackageContext("com.google.android.gms", 3)
                            } catch (ignored: PackageManager.NameNotFoundException) {
                                moduleContext = null
                            }
                        }
                    } else {
                        Log.e("d", "Failed to load maps module, use pre-Chimera", e)
                        AvailabilityHelper.checked
                        try {
                            moduleContext = context.createPackageContext("com.google.android.gms", 3)
                        } catch (ignored: PackageManager.NameNotFoundException) {
                            moduleContext = null
                        }
                    }
                }
                appContext = moduleContext
            }
            return appContext
        }

        @JvmStatic
        @Throws(AvailabilityException::class)
        fun getRenderer(context: Context): MapCreator? {
            GmsChecks.checkNotNull(context)
            Log.d("d", "preferredRenderer: null")

            if (sRenderer == null) {
                AvailabilityHelper.checked
                val status = AvailabilityHelper.checkAvailability(context, 13400000)
                if (status != 0) {
                    throw AvailabilityException(status)
                }

                sRenderer = createRendererInstance(context, 0)
                var rendererType: Int? = null
                try {
                    // The reply parcel is recycled once its int has been read.
                    val parcel = sRenderer!!.transact(sRenderer!!.createParcel(), 9)
                    rendererType = parcel.readInt()
                    parcel.recycle()
                } catch (e: RemoteException) {
                    throw RemoteCallException(e)
                }

                if (rendererType == 2) {
                    try {
                        val moduleContext = getMapsModuleContext(context, 0)
                        val wrappedContext = BinderObjectWrapper(moduleContext)
                        val iparcel = sRenderer!!.createParcel()
                        ParcelUtils.writeObject(iparcel, wrappedContext)
                        sRenderer!!.send(iparcel, 11)
                    } catch (e: UnsatisfiedLinkError) {
                        Log.w("d", "Caught UnsatisfiedLinkError attempting to load the LATEST renderer's native library. Attempting to use the LEGACY renderer instead.")
                        // Clearing the cache is what makes createRendererInstance resolve the
                        // module again with rendererLatest 1. Without it, the context of the
                        // renderer that just failed would be reused.
                        appContext = null
                        sRenderer = createRendererInstance(context, 1)
                    } catch (e: RemoteException) {
                        throw RemoteCallException(e)
                    }
                }

                try {
                    // The 0 argument has no effect here because appContext is already set; after a
                    // legacy fallback this returns the legacy context. A null context throws
                    // NullPointerException through !!.
                    val moduleContext = getMapsModuleContext(context, 0)!!
                    val resources = moduleContext.resources
                    val wrappedResources = BinderObjectWrapper(resources)
                    val iparcel = sRenderer!!.createParcel()
                    ParcelUtils.writeObject(iparcel, wrappedResources)
                    iparcel.writeInt(18020000)
                    sRenderer!!.send(iparcel, 6)
                } catch (e: RemoteException) {
                    throw RemoteCallException(e)
                }
            }
            return sRenderer
        }

        @JvmStatic
        fun createRendererInstance(context: Context, rendererLatest: Int): MapCreator? {
            Log.i("d", "Making Creator dynamically")

            val moduleContext = getMapsModuleContext(context, rendererLatest)!!
            val classLoader = moduleContext.classLoader

            val cls = try {
                val className = "com.google.android.gms.maps.internal.CreatorImpl"
                GmsChecks.checkNotNull(classLoader)
                classLoader.loadClass(className)
            } catch (e: ClassNotFoundException) {
                throw IllegalStateException("Unable to find dynamic class com.google.android.gms.maps.internal.CreatorImpl", e)
            }

            val binder = try {
                // An instance that is not an IBinder fails this cast with ClassCastException,
                // which none of these catch blocks handle.
                cls.newInstance() as IBinder
            } catch (e: InstantiationException) {
                throw IllegalStateException("Unable to instantiate the dynamic class " + cls.name, e)
            } catch (e: IllegalAccessException) {
                throw IllegalStateException("Unable to call the default constructor of " + cls.name, e)
            }

            if (binder == null) {
                return null
            } else {
                val iInterface = binder.queryLocalInterface("com.google.android.gms.maps.internal.ICreator")
                return if (iInterface is MapCreator) iInterface else MapCreator(binder, "com.google.android.gms.maps.internal.ICreator", 6)
            }
        }
    }
}

/** A default marker of the KML icon colour's hue. */
private fun BitmapDescriptorHelper.hueToDescriptor(hue: Float) =
    com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker(hue)

/** Whether the call succeeded (setTaskResult). */
private fun Status.z(): Boolean = isSuccess

// The balance fields under the names parseAccountBalance writes.
private var ExtensionDetails.deferralDate: String
    get() = extensionDate
    set(value) { extensionDate = value }

/**
 * Maps the enrolment flag that parseAccountBalance writes onto ExtensionDetails.isRequested.
 */
private var ExtensionDetails.enrolmentStatus: Boolean
    get() = isRequested
    set(value) { isRequested = value }

/**
 * Maps the eligibility flag onto ExtensionDetails.isEligible.
 */
private var ExtensionDetails.isPaymentExtensionEligibility: Boolean
    get() = isEligible
    set(value) { isEligible = value }

/**
 * Stores the parsed balance in amount.
 */
private fun ExtensionDetails.setBalance(value: Double) {
    amount = value
}

/**
 * The balanceTotal name reads and writes totalBalance.
 */
private var ExtensionDetails.balanceTotal: Double
    get() = totalBalance
    set(value) { totalBalance = value }

/**
 * The balanceTotalDue name reads and writes pastBalance, which parseAccountBalance fills from the
 * JSON key pastBalance.
 */
private var ExtensionDetails.balanceTotalDue: Double
    get() = pastBalance
    set(value) { pastBalance = value }

/**
 * Keeps the source JSON in extensionData.
 */
private fun ExtensionDetails.setJsonObject(json: JSONObject) {
    extensionData = json
}
