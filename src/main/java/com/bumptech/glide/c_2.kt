/*
 * Collects static helpers that Java code calls. Three of them build intents that open the
 * registration, notification preference and outage screens, each tagged with a module id extra.
 * Others load drawables and Glide images, and parse JSON into addresses, meter readings, customer
 * records and WebAuthn credential-creation options. Another turns a list of uris into share-intent
 * clip data, and another derives a certificate pin from a SHA-256 hash of the public key. The only
 * mutable state is themeApiAvailable, which loadDrawableCompat turns off after a
 * NoClassDefFoundError so that later calls skip the themed path; parseObjectList and
 * parseCustomerInfo call each other to walk nested co-applicant arrays.
 */
package com.bumptech.glide

import app.account.model.ResultObject
import app.account2.AddressDetails
import bytes.ByteData
import app.util.helpers.BinaryCodec
import compat.DrawableFallback
import datautil.AppUtils as DataAppUtils
import app.image.GlideImageLoader
import jsonutil.optJsonString
import postal.AddressInfo
import resources.DrawableResolver
import theming.ThemedContext
import app.util4.StringResolver
import usage.Season
import app.usage.UsageRecord
import util.clearTime
import util.isEmptyValue
import util.orEmpty
import util.parseDate
import app.util.parseIntOrDefault
import util.toDoubleOrDefault
import util.toMap
import util.trackUnknownTier
import validation.PasswordRule
import webauthn.AuthenticatorSelection
import webauthn.Credential
import webauthn.MakeCredentialOptions
import webauthn.PubKeyCredParam
import webauthn.Rp
import webauthn.User

import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.module.notificationpreff.view.NotificationfPreffActivity
import com.pelnelio.scm.module.outage.view.OutageActivity
import com.pelnelio.scm.module.registration.view.RegistrationActivity

import android.app.Application
import android.content.ClipData
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView

import java.security.PublicKey
import java.security.cert.Certificate
import java.security.cert.X509Certificate
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object c_2 {
    @JvmField
    @Volatile
    var themeApiAvailable = true

    const val NO_FLAGS = 0

    /**
     * Fixes the module id to REG_STEP_ONE. The bundle's extras are copied after it, so a bundle
     * that holds the same module id key replaces that value; a null bundle adds nothing.
     */
    @JvmStatic
    fun createRegistrationIntent(context: Context, bundle: Bundle?): Intent {
        val intent = Intent(context, RegistrationActivity::class.java)
        intent.putExtra("com.pelnelio.scm.KEY_MODULE_ID", "REG_STEP_ONE")
        bundle?.let { intent.putExtras(it) }
        return intent
    }

    /**
     * Same pattern as createRegistrationIntent, with the caller's module id. Extras in the bundle
     * are copied last and win over the module id on a key clash.
     */
    @JvmStatic
    fun createNotificationPrefIntent(context: Context, moduleId: String, bundle: Bundle?): Intent {
        val intent = Intent(context, NotificationfPreffActivity::class.java)
        intent.putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
        bundle?.let { intent.putExtras(it) }
        return intent
    }

    /**
     * Opens the outage screen, with the same extra order as the other two builders.
     */
    @JvmStatic
    fun createOutageIntent(context: Context, moduleId: String, bundle: Bundle?): Intent {
        val intent = Intent(context, OutageActivity::class.java)
        intent.putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
        bundle?.let { intent.putExtras(it) }
        return intent
    }

    /**
     * Unwraps the Application from the given context and then delegates to the
     * application-aware lookup method.
     */
    @JvmStatic
    fun <T : Any> findApplicationService(context: Context, serviceClass: Class<T>): T? {
        val appContext = context.applicationContext
        val application = if (appContext is Application) {
            appContext
        } else {
            // Steps down the baseContext chain until it reaches an Application. A link that is not
            // a ContextWrapper has no base to step into, so the search stops there with
            // IllegalStateException instead of looping.
            var current = appContext
            do {
                if (current !is ContextWrapper) {
                    throw IllegalStateException("Could not find an Application in the given context: $appContext")
                }
                current = current.baseContext
            } while (current !is Application)
            current as Application
        }
        return DataAppUtils.unwrapComponent(application, serviceClass)
    }

    /**
     * Extracts a best-effort postal address from a JSON payload.
     */
    @JvmStatic
    fun parseAddress(tokenizeJson: JSONObject?): AddressInfo {
        // A null payload gives an empty AddressInfo, never null.
        if (tokenizeJson == null) {
            return AddressInfo()
        }

        // Each field is tried under several key names in turn, and the first key present wins:
        // street1, then line1, then addressLine1 for the first line; the second line and the
        // country fall back the same way.
        var a1 = tokenizeJson.optJsonString("street1", null)
        var a2 = tokenizeJson.optJsonString("street2", null)
        var country = tokenizeJson.optJsonString("country", null)

        if (a1 == null) {
            a1 = tokenizeJson.optJsonString("line1", null)
        }
        if (a2 == null) {
            a2 = tokenizeJson.optJsonString("line2", null)
        }
        if (country == null) {
            country = tokenizeJson.optJsonString("countryCode", null)
        }
        if (a1 == null) {
            a1 = tokenizeJson.optJsonString("addressLine1", null)
        }
        if (a2 == null) {
            a2 = tokenizeJson.optJsonString("addressLine2", null)
        }

        // With no first line under any of those keys but a name present, the payload is read in a
        // second layout. Its address2 to address5 are joined with newlines and trimmed, so
        // address2 "Apt 4" and three empty parts give "Apt 4", while an empty part between two
        // filled ones still leaves a blank line inside.
        if (a1 == null && tokenizeJson.optJsonString("name", null) != null) {
            val addressInfo = AddressInfo()
            addressInfo.name = tokenizeJson.optJsonString("name", "")
            addressInfo.phone = tokenizeJson.optJsonString("phoneNumber", "")
            addressInfo.address1 = tokenizeJson.optJsonString("address1", "")
            addressInfo.address2 = (tokenizeJson.optJsonString("address2", "") + "\n" +
                    tokenizeJson.optJsonString("address3", "") + "\n" +
                    tokenizeJson.optJsonString("address4", "") + "\n" +
                    tokenizeJson.optJsonString("address5", "")).trim()
            addressInfo.city = tokenizeJson.optJsonString("locality", "")
            addressInfo.state = tokenizeJson.optJsonString("administrativeArea", "")
            addressInfo.countryCode = tokenizeJson.optJsonString("countryCode", "")
            addressInfo.postalCode = tokenizeJson.optJsonString("postalCode", "")
            addressInfo.sortingCode = tokenizeJson.optJsonString("sortingCode", "")
            return addressInfo
        }

        // Otherwise the first layout is used even when a1 is still null, so missing fields stay
        // null here rather than empty. Name, city and state then fall back to fullName, adminArea2
        // and adminArea1.
        val addressInfo = AddressInfo()
        addressInfo.name = tokenizeJson.optJsonString("recipientName", null)
        addressInfo.address1 = a1
        addressInfo.address2 = a2
        addressInfo.city = tokenizeJson.optJsonString("city", null)
        addressInfo.state = tokenizeJson.optJsonString("state", null)
        addressInfo.postalCode = tokenizeJson.optJsonString("postalCode", null)
        addressInfo.countryCode = country

        if (addressInfo.name == null) {
            addressInfo.name = tokenizeJson.optJsonString("fullName", null)
        }
        if (addressInfo.city == null) {
            addressInfo.city = tokenizeJson.optJsonString("adminArea2", null)
        }
        if (addressInfo.state == null) {
            addressInfo.state = tokenizeJson.optJsonString("adminArea1", null)
        }

        return addressInfo
    }

    @JvmStatic
    fun loadDrawableCompat(
        callerContext: Context,
        drawableContext: Context,
        drawableRes: Int,
        theme: Resources.Theme?
    ): Drawable? {
        // The themed loader is tried first unless an earlier call turned it off.
        // NoClassDefFoundError turns it off for all later calls. IllegalStateException is only
        // absorbed when the drawable belongs to another package, which DrawableFallback then
        // loads. Resources.NotFoundException falls through to the resolver below.
        try {
            if (themeApiAvailable) {
                return loadThemedDrawable(drawableContext, drawableRes, theme)
            }
        } catch (_: NoClassDefFoundError) {
            themeApiAvailable = false
        } catch (e: IllegalStateException) {
            if (callerContext.packageName != drawableContext.packageName) {
                return DrawableFallback.getDrawable(drawableContext, drawableRes)
            }
            // For a drawable from the caller's own package the exception propagates to the caller.
            throw e
        } catch (_: Resources.NotFoundException) {
        }
        // Reached when the themed path is off or failed with NoClassDefFoundError or
        // NotFoundException; without a given theme, the drawable context's own theme is used.
        val tempTheme = theme ?: drawableContext.theme
        return DrawableResolver.getDrawable(drawableContext.resources, drawableRes, tempTheme)
    }

    /**
     * Each rule pairs a message from StringResolver with whether the password meets it, and the
     * password goes through orEmpty before every check.
     */
    @JvmStatic
    fun createPasswordRules(password: String?): ArrayList<PasswordRule> {
        val rules = ArrayList<PasswordRule>()
        rules.add(
            PasswordRule(
                StringResolver.getString(2131953511, 2131953512),
                !orEmpty(password).contains(" ", false)
            )
        )
        // The {digit} placeholder is filled with 6, and the check accepts lengths 6 through 80
        // inclusive, so a 6-character password passes and a 5-character one fails.
        rules.add(
            PasswordRule(
                StringResolver.getString(2131953478, 2131953479).replace(
                    "{digit}",
                    6.toString(),
                    false
                ),
                orEmpty(password).length in 6..80
            )
        )
        // Filled with 80, this rule is met only below 80 characters, so an 80-character password
        // passes the previous rule but fails this one.
        rules.add(
            PasswordRule(
                StringResolver.getString(2131953468, 2131953469).replace(
                    "{digit}",
                    80.toString(),
                    false
                ),
                orEmpty(password).length < 80
            )
        )
        return rules
    }

    /**
     * Called by loadDrawableCompat, which handles the errors this throws, such as
     * NoClassDefFoundError.
     */
    @JvmStatic
    fun loadThemedDrawable(
        context: Context,
        drawableRes: Int,
        theme: Resources.Theme?
    ): Drawable? {
        // With a theme, the context is wrapped in a ThemedContext that carries the theme and the
        // configuration of the theme's resources, so the drawable resolves against both. Without
        // one, the context is used as it is.
        val tempContext = if (theme != null) {
            val tempContext = ThemedContext(context)
            tempContext.themeOverride = theme
            tempContext.applyOverrideConfigurationV17(theme.resources.configuration)
            tempContext
        } else {
            context
        }
        return DataAppUtils.loadDrawable(tempContext, drawableRes)
    }

    /**
     * Builds a Glide request for the image view's context that decodes the uri as a Drawable. It
     * hands sizes, target, error view and decode format to GlideImageLoader; -1 for each size and
     * 1 for the format are used when the caller passes none.
     */
    @JvmStatic
    fun loadImageUri(
        uri: Uri,
        target: ImageView,
        maxWidth: Int = -1,
        maxHeight: Int = -1,
        errorDrawable: View? = null,
        decodeFormat: Int = 1
    ) {
        val requestBuilder = Glide.with(target.context)
            .`as`(Drawable::class.java)
            .load(uri)
        GlideImageLoader.load(requestBuilder, maxWidth, maxHeight, target, errorDrawable, decodeFormat)
    }

    /**
     * [loadImageUri] as the image views call it, with a uri that may be null (Glide shows the
     * error image then): [defaults] has a bit set for each argument left at its default, and
     * bits 5 and 6 leave the decode format at 1.
     */
    @JvmStatic
    fun i(uri: Uri?, target: ImageView, maxWidth: Int, maxHeight: Int, progress: View?, decodeFormat: Int, defaults: Int) {
        val requestBuilder = Glide.with(target.context)
            .`as`(Drawable::class.java)
            .load(uri)
        // The mask 0x60 tests bits 5 and 6 together, so defaults 0x20 or 0x40 forces format 1 and
        // 0x10 keeps decodeFormat. No other bit is checked here, so the sizes and progress view
        // are passed exactly as given.
        GlideImageLoader.load(requestBuilder, maxWidth, maxHeight, target, progress, if (defaults and 0x60 != 0) 1 else decodeFormat)
    }

    /**
     * Converts one JSON meter-reading row into a [UsageRecord], parsing its dates
     * and deriving the season and the number of days covered.
     */
    @JvmStatic
    fun parseMeterReading(json: JSONObject, isResidential: Boolean): UsageRecord {
        val record = UsageRecord()

        record.readingFrom = ""
        record.readingTo = ""
        record.readDate = Date()
        record.endDate = Date()
        record.startDate = Date()
        record.consumption = ""
        record.tierTou = ""
        record.readDateText = ""
        record.season = Season.NONE
        record.generation = ""
        record.usageAttribute1 = ""
        record.days = -1

        // These fields are read but not stored on the record.
        orEmpty(json.optString("accountNumber"))
        orEmpty(json.optString("meterNumber"))
        record.readingFrom = orEmpty(json.optString("readingFrom"))
        record.readingTo = orEmpty(json.optString("readingTo"))
        record.readDateText = orEmpty(json.optString("readDate"))

        // Residential rows carry date-only strings and others carry a time of day, so
        // isResidential picks the pattern, and the same pattern applies to all three dates.
        record.endDate = parseDate(
            record.readingTo,
            if (isResidential) "yyyy-MM-dd" else "yyyy-MM-dd'T'HH:mm:ss"
        )
        record.startDate = parseDate(
            record.readingFrom,
            if (isResidential) "yyyy-MM-dd" else "yyyy-MM-dd'T'HH:mm:ss"
        )
        record.readDate = parseDate(
            record.readDateText,
            if (isResidential) "yyyy-MM-dd" else "yyyy-MM-dd'T'HH:mm:ss"
        )

        record.amount = json.optString("amount").toDoubleOrDefault(0.0)
        record.consumption = orEmpty(json.optString("consumption"))

        record.tierTou = orEmpty(json.optString("tierTou"))
        // NA in any letter case is cleared to empty, so it is handled like a missing tier.
        if (record.tierTou.equals("NA", true)) {
            record.tierTou = ""
        }

        orEmpty(json.optString("uom"))
        orEmpty(json.optString("ratePlan"))
        record.generation = orEmpty(json.optString("generation"))

        // The listed tier names and the codes 1 to 3 pass silently. Any other value, including an
        // empty tier, goes to trackUnknownTier only when isEmptyValue reports the generation as
        // not empty.
        val lowerTou = record.tierTou.lowercase(Locale.ROOT)
        when (lowerTou) {
            "super off-peak", "off-peak", "on-peak", "1", "2", "3" -> Unit
            else -> if (!isEmptyValue(record.generation)) {
                trackUnknownTier(lowerTou)
            }
        }

        record.usageAttribute1 = orEmpty(json.optString("usageAttribute1"))
        orEmpty(json.optString("usageAttribute2"))

        // The season follows the month of the end date: an end date in February gives WINTER, and
        // one in June gives SUMMER.
        val seasonCal = Calendar.getInstance()
        seasonCal.time = record.endDate
        record.season = when (seasonCal.get(Calendar.MONTH)) {
            Calendar.DECEMBER, Calendar.JANUARY, Calendar.FEBRUARY -> Season.WINTER
            Calendar.MARCH, Calendar.APRIL, Calendar.MAY -> Season.SPRING
            Calendar.JUNE, Calendar.JULY, Calendar.AUGUST -> Season.SUMMER
            Calendar.SEPTEMBER, Calendar.OCTOBER, Calendar.NOVEMBER -> Season.FALL
            else -> Season.NONE
        }

        record.readDate.toString()
        // The !! throws NullPointerException when GlobalAccess has no instance, so parsing
        // requires it to be set first.
        GlobalAccess.instance!!

        // Calendar.getInstance uses the default time zone, so across a daylight-saving change the
        // elapsed millis can be an hour off a whole day. The rounding below absorbs this: 29 days
        // less an hour still rounds to 29, giving 30.
        val fromCal = Calendar.getInstance()
        fromCal.time = record.startDate
        clearTime(fromCal)
        val toCal = Calendar.getInstance()
        toCal.time = record.endDate
        clearTime(toCal)
        // This subtracts the calendars with their times cleared, so any time-of-day part of a
        // non-residential timestamp does not affect the result.
        val elapsed = toCal.timeInMillis - fromCal.timeInMillis

        // Adding 1 counts both the start and end dates, so a reading from the 1st to the 30th
        // covers 30 days and a same-day reading covers 1. The difference is taken from the cleared
        // calendars and rounded to whole days.
        record.days = Math.round(elapsed.toDouble() / TimeUnit.DAYS.toMillis(1)).toInt() + 1

        return record
    }

    /** Parses every JSON object in the array as customer info, skipping other entries. */
    @JvmStatic
    fun parseObjectList(jsonArray: JSONArray): ArrayList<ResultObject> {
        // The capacity is the array length, but entries that are not objects, such as strings or
        // nulls, are skipped, so the list can be shorter.
        val objectList = ArrayList<ResultObject>(jsonArray.length())

        val length = jsonArray.length()
        for (i in 0 until length) {
            val entry = jsonArray.opt(i)
            if (entry is JSONObject) {
                objectList.add(parseCustomerInfo(entry))
            }
        }
        return objectList
    }

    /**
     * Throws JSONException when a nested object lacks a required key, for example an
     * authenticatorSelection without requireResidentKey, or when an array entry is not an object.
     * Missing top-level strings become empty, and a missing timeout becomes 0.
     */
    @JvmStatic
    @Throws(JSONException::class)
    fun parseWebAuthnOptions(json: JSONObject): MakeCredentialOptions {
        // The whole payload keeps its JSON text, and each nested object keeps its own text next to
        // its parsed fields.
        val rawJson: String = json.toString()
        val attestation: String = json.optString("attestation")
        val authenticatorSelection: AuthenticatorSelection? =
            json.optJSONObject("authenticatorSelection")?.let { obj ->
                AuthenticatorSelection(
                    obj.toString(),
                    obj.getBoolean("requireResidentKey"),
                    obj.getString("userVerification"),
                )
            }
        val challenge: String = json.optString("challenge")
        val errorMessage: String = json.optString("errorMessage")
        // A missing excludeCredentials array stays null, while a missing pubKeyCredParams array
        // becomes an empty list below.
        val excludeCredentials: ArrayList<Credential>? =
            json.optJSONArray("excludeCredentials")?.let { arr ->
                val list = ArrayList<Credential>()
                for (i in 0 until arr.length()) {
                    val obj = arr.getJSONObject(i)
                    list.add(
                        Credential(
                            jsonString = obj.toString(),
                            id = obj.getString("id"),
                            type = obj.getString("type"),
                        )
                    )
                }
                list
            }
        // A missing extension object becomes an empty map rather than null.
        val extension = (json.optJSONObject("extension") ?: JSONObject()).toMap()
        val pubKeyCredParams: ArrayList<PubKeyCredParam> =
            json.optJSONArray("pubKeyCredParams")?.let { arr ->
                val list = ArrayList<PubKeyCredParam>()
                for (i in 0 until arr.length()) {
                    val obj = arr.getJSONObject(i)
                    list.add(
                        PubKeyCredParam(
                            jsonString = obj.toString(),
                            alg = obj.getInt("alg"),
                            type = obj.getString("type"),
                        )
                    )
                }
                list
            } ?: arrayListOf()
        val rp: Rp? = json.optJSONObject("rp")?.let { obj ->
            Rp(
                jsonString = obj.toString(),
                id = obj.getString("id"),
                name = obj.getString("name"),
            )
        }
        val status: String = json.optString("status")
        val timeout: Long = json.optLong("timeout")
        val user: User? = json.optJSONObject("user")?.let { obj ->
            User(
                jsonString = obj.toString(),
                displayName = obj.getString("displayName"),
                id = obj.getString("id"),
                name = obj.getString("name"),
            )
        }
        return MakeCredentialOptions(
            jsonString = rawJson,
            attestation = attestation,
            authenticatorSelection = authenticatorSelection,
            challenge = challenge,
            errorMessage = errorMessage,
            excludeCredentials = excludeCredentials,
            extensions = extension,
            pubKeyCredParams = pubKeyCredParams,
            rp = rp,
            status = status,
            timeout = timeout,
            user = user,
        )
    }

    /** Parses a customer payload, including any co-applicant entries. */
    @JvmStatic
    fun parseCustomerInfo(json: JSONObject?): ResultObject {
        val data = ResultObject()
        var coappList = ArrayList<ResultObject>(0)
        // A null payload is read as an empty object, so each lookup below returns its default
        // instead of throwing.
        val safeJson = json ?: JSONObject()
        // These fields are read but not stored on the result.
        orEmpty(safeJson.optString("firstName"))
        orEmpty(safeJson.optString("middleName"))
        orEmpty(safeJson.optString("lastName"))
        orEmpty(safeJson.optString("emailAddress"))
        orEmpty(safeJson.optString("alternateEmailAddress"))
        orEmpty(safeJson.optString("primaryPhone"))
        orEmpty(safeJson.optString("secondaryPhone"))
        orEmpty(safeJson.optString("careOf"))
        orEmpty(safeJson.optString("roleId"))
        orEmpty(safeJson.optString("accountNumber"))

        // Only an array under coAppDetails is parsed. parseObjectList calls back into this method
        // for each object in it, so nesting is followed as deep as the payload goes.
        if (safeJson.has("coAppDetails")) {
            val coappDetails = safeJson.opt("coAppDetails")
            if (coappDetails is JSONArray) {
                coappList = parseObjectList(coappDetails)
            }
        }

        orEmpty(safeJson.optString("primaryCustomerNumber"))
        return data
    }

    /** Parses a single address record. */
    @JvmStatic
    fun parseServiceAddress(json: JSONObject?): AddressDetails {
        // A null payload yields a record whose jsonString is {} and whose text fields are all
        // empty.
        val safeJson = json ?: JSONObject()
        return AddressDetails().apply {
            jsonString = safeJson.toString()
            // The type arrives as text and is converted by parseIntOrDefault, with 0 passed as the
            // default.
            addressType = parseIntOrDefault(0, safeJson.optString("addressType"))
            address1 = safeJson.optString("address1", "")
            address2 = safeJson.optString("address2", "")
            address3 = safeJson.optString("address3", "")
            city = safeJson.optString("city", "")
            stateValue = safeJson.optString("state", "")
            country = safeJson.optString("country", "")
            postalCode = safeJson.optString("postalCode", "")
            nickName = safeJson.optString("nickName", "")
        }
    }

    @JvmStatic
    fun attachStreamUris(intent: Intent, uris: ArrayList<Uri>) {
        // The first uri shares one clip item with the intent's text and HTML text, and the rest
        // are added as uri-only items. The list must hold at least one uri, because uris[0] is
        // read without a check and an empty list throws IndexOutOfBoundsException.
        val text = intent.getCharSequenceExtra(Intent.EXTRA_TEXT)
        val htmlText = intent.getStringExtra(Intent.EXTRA_HTML_TEXT)
        val clipData = ClipData(
            null,
            arrayOf(intent.type),
            ClipData.Item(text, htmlText, null, uris[0])
        )
        val count = uris.size
        for (i in 1 until count) {
            val uri = uris[i]
            clipData.addItem(ClipData.Item(uri))
        }
        intent.clipData = clipData
        // The read grant covers the uris in the clip data, letting the receiving app open them.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }

    @JvmStatic
    fun getCertificatePin(certificate: Certificate): String {
        // Any certificate that is not X509 fails require with IllegalArgumentException. The pin is
        // sha256/ followed by the Base64 text of the key hash.
        require(certificate is X509Certificate) {
            "Certificate pinning requires X509 certificates"
        }
        return "sha256/${getSha256PublicKeyHash(certificate).base64()}"
    }

    @JvmStatic
    fun getSha256PublicKeyHash(certificate: X509Certificate): ByteData {
        // Only the encoded public key is hashed, not the whole certificate, so a renewed
        // certificate that keeps the same key gives the same pin.
        val publicKey: PublicKey = certificate.publicKey
        val publicKeyBytes: ByteArray = publicKey.encoded
        val byteString: ByteData = BinaryCodec.fromBytes(publicKeyBytes)
        val hash = byteString.hash("SHA-256")
        return hash
    }
}
