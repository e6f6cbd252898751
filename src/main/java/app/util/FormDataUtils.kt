/*
 * Collects the form engine's helpers in one singleton. Step configurations are read as JSON from
 * raw resources into FormSection lists, and each DynamicFormData gets an ordered Validator list
 * chosen first by its type and then by its validation inputType. Stored answers are read back as
 * SelectionItem, AddressInput or PhoneInput from the field's first option. Regional settings, role
 * rights and feature names live in CacheStore and are filled on demand with runBlocking on the IO
 * dispatcher, so the first call to those getters blocks its caller. The selected account sits in
 * SelectedAccountHolder and is chosen lazily; it feeds the user id, request headers and role
 * checks, while the remaining methods wire password and link panels, dialogs, tooltips, store, web
 * and PDF views, and small text helpers.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.UnderlineSpan
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account2.CustomerAccount
import app.account2.Feature
import app.account2.RoleRight
import app.account2.UtilityContact
import app.base.BaseActivity
import app.base.BaseFragment
import app.binding.ActionHandler
import androidx.lifecycle.ViewModelProvider
import app.common.TokenDetail
import app.data.sync.AllHideShowLoader
import app.data.sync.getReadRightsByRole
import app.data.sync.loadMetricSystemData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import app.data.sync.UtilityLoader
import app.filedownload.FileDownloadViewModel
import app.font.FormField
import app.model3.DynamicFormData
import app.model3.FieldRules
import app.model3.FormSection
import app.model3.data
import app.form.SelectionItem
import app.form.AddressInput
import app.form.PhoneInput
import app.ui.TextDrawable
import app.validation.Validator
import app.util.AppContextHolder as AppContext
import billing.history.HistoryComparator
import app.constants.CacheStore
import app.compat.ColorResolver
import com.google.android.libraries.places.api.model.Place
import com.google.gson.Gson
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.module.common.model.SCMState
import drawables.TriangleDrawable
import app.views.ViewFinder
import model.PdfViewerLauncher
import net.ralmero.ApiConfig
import net.ralmero.KmlStyleParser
import app.util2.AddressParser
import password.PasswordStrengthChecker
import resources.ResourceUtils
import validation2.MaskedPhoneField
import validation2.LengthRangeValidator
import validation2.RequiredFieldRule
import app.util5.SelectedAccountHolder
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import androidx.core.content.ContextCompat
import text.StringUtils
import app.util4.StringResolver
import validation.EmailValidator
import kotlin.jvm.internal.Ref
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URISyntaxException
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Holds no fields of its own. Everything it remembers between calls is kept in CacheStore,
 * SelectedAccountHolder and the preferences read through ViewFinder, so clearing those resets its
 * behaviour.
 */
object FormDataUtils {

    /**
     * Copies the raw resource into memory one byte at a time, then decodes it with the platform
     * default charset through toString. On an IOException the trace is printed and whatever was
     * read up to that point is returned, so a failed read gives a partial or empty string rather
     * than an exception.
     */
    fun readRawResource(resourceId: Int): String {
        val inputStream = AppContext.get().resources.openRawResource(resourceId)
        val outputStream = ByteArrayOutputStream()
        try {
            var byte = inputStream.read()
            while (byte != -1) {
                outputStream.write(byte)
                byte = inputStream.read()
            }
            inputStream.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return outputStream.toString()
    }

    /**
     * Takes the short name of the first address component whose types include "country", then
     * widens it by plain substring replacement, e.g. "US" becomes "USA" and "CA" becomes "CAN". A
     * null place, no components or no country component leave the value null before it reaches
     * AppUtils.safeText.
     */
    fun applyPlaceCountry(place: Place?) {
        val country = place?.addressComponents?.asList()
            ?.firstOrNull { "country" in it.types }
            ?.shortName
            ?.replace("CA", "CAN")
            ?.replace("US", "USA")
        AppUtils.safeText(country)
    }

    /**
     * Builds one FormSection per element of the JSON array in the raw resource. Malformed JSON is
     * replaced by an empty array, so the result is an empty list. An element that is not an object
     * is read as an empty object, and because optString returns "" for missing keys, that section
     * gets empty titles and no fields.
     */
    fun loadStepConfigs(rawResId: Int): ArrayList<FormSection> {
        val raw = readRawResource(rawResId)
        val jsonArray = try {
            JSONArray(raw)
        } catch (e: JSONException) {
            JSONArray()
        }
        val sections = ArrayList<FormSection>(jsonArray.length())

        for (i in 0 until jsonArray.length()) {
            val obj = jsonArray.optJSONObject(i) ?: JSONObject()
            val section = FormSection()
            section.title = ""
            section.titleMlKey = ""
            section.cancelButtonTitle = ""
            section.cancelButtonTitleMlKey = ""
            section.nextButtonTitle = ""
            section.nextButtonTitleMlKey = ""
            section.title = obj.optString("title")
            section.titleMlKey = obj.optString("titleMlKey")
            // With a label key present, the server label replaces the literal title, and the
            // literal title is handed over as the default. The two button titles below follow the
            // same rule.
            if (AppUtils.isNotEmptyText(section.titleMlKey)) {
                section.title = getLocalizedText(section.titleMlKey, section.title)
            }
            AppUtils.parseIntOrDefault(0, AppUtils.orEmpty(obj.optString("stepperStep")))
            section.nextButtonTitle = obj.optString("nextButtonTitle")
            section.nextButtonTitleMlKey = obj.optString("nextButtonTitleMlKey")
            if (AppUtils.isNotEmptyText(section.nextButtonTitleMlKey)) {
                section.nextButtonTitle = getLocalizedText(section.nextButtonTitleMlKey, section.nextButtonTitle)
            }
            section.cancelButtonTitle = obj.optString("cancelButtonTitle")
            section.cancelButtonTitleMlKey = obj.optString("cancelButtonTitleMlKey")
            if (AppUtils.isNotEmptyText(section.cancelButtonTitleMlKey)) {
                section.cancelButtonTitle = getLocalizedText(section.cancelButtonTitleMlKey, section.cancelButtonTitle)
            }
            obj.optString("id")
            obj.optString("subFormId")
            obj.optString("superId")
            obj.optString("prevId")
            obj.optString("nextId")
            obj.optString("action")
            obj.optString("className")
            // Each "data" entry is turned into a form field by AddressParser. A missing array
            // still leaves a non-null, empty field list, so later code can iterate it without a
            // null check.
            val dataArray = obj.optJSONArray("data") ?: JSONArray()
            section.data = ArrayList(dataArray.length())
            for (j in 0 until dataArray.length()) {
                val list = section.data
                list!!.add(AddressParser.parseFormField(dataArray.optJSONObject(j)))
            }
            val options = section.data
            // Fields are reordered with HistoryComparator only when at least two are present.
            if (options != null && options.size > 1) {
                options.sortWith(HistoryComparator(26))
            }
            obj.toString()
            sections.add(section)
        }
        return sections
    }

    /**
     * Returns an ordered list. isFieldValid stops at the first failing validator, so in each
     * branch the required check is added ahead of the format checks and its message is the one
     * shown for a blank value. Several types return from their own branch, unknown types get an
     * empty list, and the four plain input types fall through to the inputType switch further
     * down.
     */
    fun buildValidators(dynamicFormData: DynamicFormData): ArrayList<Validator> {
        when (dynamicFormData.type) {
            "datepickershow", "timeslot", "input", "radiogroup" -> {
                // handled by the input validators below
            }
            "select", "checkboxMultiple", "serviceMeters" -> return buildSelectionValidators(dynamicFormData)
            "autocomplete" -> {
                val validators = ArrayList<Validator>()
                val rules = dynamicFormData.validation
                // Autocomplete fields must have a validation block; a null one throws here.
                // A required address must be one chosen from the search (its value is the account number, empty at a vacant premise).
                if (rules?.isRequired == true) validators.add(object : Validator(rules.requiredMessage) {
                    // The check ignores the typed text. It reads the stored answer instead, so a
                    // field passes only once an address carrying an account has been picked.
                    override fun isValid(input: String) = buildAddressInput(dynamicFormData).account != null
                })
                // The configured pattern is added after the selection check, so an unpicked
                // address reports the required message rather than the pattern error.
                addConfiguredValidators(rules!!, validators)
                return validators
            }
            "dob" -> {
                // Date-of-birth fields get at most a required check. A missing or non-required
                // validation block gives an empty list, so any value passes.
                val validators = ArrayList<Validator>()
                val rules = dynamicFormData.validation
                if (rules != null) {
                    val requiredMessage = rules.requiredMessage
                    if (rules.isRequired) {
                        validators.add(RequiredFieldRule(requiredMessage, true))
                    }
                }
                return validators
            }
            "phone" -> {
                val validators = ArrayList<Validator>()
                val invalidMessage: String
                val blankMessage: String
                // With useCustomMessages set, the configured error and required texts are used.
                // Otherwise both are built from the title, e.g. title "Mobile" gives "Please enter
                // a valid mobile" and "Please enter mobile".
                if (dynamicFormData.useCustomMessages) {
                    invalidMessage = AppUtils.safeText(dynamicFormData.validation?.errorMessage)
                    blankMessage = AppUtils.safeText(dynamicFormData.validation?.requiredMessage)
                } else {
                    invalidMessage = getInvalidMessage(dynamicFormData)
                    blankMessage = "Please enter " + dynamicFormData.title.lowercase(Locale.ROOT)
                }
                val rules = dynamicFormData.validation
                if (rules != null) {
                    if (rules.isRequired) {
                        validators.add(RequiredFieldRule(blankMessage, true))
                    }
                    // The length defaults to exactly ten digits. A minimum of 0 or less becomes
                    // 10, and the maximum stays 10 unless one above 0 is configured. For example,
                    // 0 and 0 give 10..10, while 7 and 0 give 7..10.
                    var minLength = rules.minLength
                    var maxLength = 10
                    if (minLength <= 0) {
                        minLength = 10
                    }
                    if (rules.maxLength > 0) {
                        maxLength = rules.maxLength
                    }
                    validators.add(MaskedPhoneField(minLength, maxLength, invalidMessage, "(###) ###-####", rules.isRequired))
                    // skipTypeValidation ends the list after the mask check and leaves out the
                    // FieldValidator type check.
                    if (dynamicFormData.validation?.skipTypeValidation == true) {
                        return validators
                    }
                    // Added last, so it reports only when the required check and the mask check
                    // have both passed.
                    validators.add(FieldValidator(invalidMessage, 8))
                }
                return validators
            }
            "password" -> {
                // Password fields always use the configured messages, never the title-based ones.
                // The order is required check, configured pattern, then the FieldValidator check;
                // with no validation block the list is empty.
                val validators = ArrayList<Validator>()
                val rules = dynamicFormData.validation
                if (rules != null) {
                    val errorMessage = rules.errorMessage
                    val requiredMessage = rules.requiredMessage
                    if (rules.isRequired) {
                        validators.add(RequiredFieldRule(requiredMessage, true))
                    }
                    addConfiguredValidators(rules, validators)
                    validators.add(FieldValidator(errorMessage, 7))
                }
                return validators
            }
            else -> return ArrayList()
        }

        // Reached only by the datepickershow, timeslot, input and radiogroup types. Without a
        // validation block the list stays empty, so the field always passes.
        val validators = ArrayList<Validator>()
        val rules = dynamicFormData.validation
        if (rules != null) {
            val errorMessage: String
            val requiredMessage: String
            // For example, title "Email" without custom messages gives the error "Please enter a
            // valid email" and the required text "Please enter email".
            if (dynamicFormData.useCustomMessages) {
                errorMessage = rules.errorMessage
                requiredMessage = rules.requiredMessage
            } else {
                errorMessage = getInvalidMessage(dynamicFormData)
                requiredMessage = "Please enter " + dynamicFormData.title.lowercase(Locale.ROOT)
            }
            if (rules.isRequired) {
                validators.add(RequiredFieldRule(requiredMessage, true))
            }
            // The inputType chooses the format checks. A null or unknown inputType only logs, and
            // the method then returns just the required check, if one was added.
            when (dynamicFormData.validation?.inputType) {
                "NUMBER" -> {
                    // Four digits is the default for both bounds, e.g. 0 and 6 give 4..6.
                    // addLengthValidators then adds a second range built from the raw configured
                    // values, but only when either value is above zero.
                    var minLength = rules.minLength
                    var maxLength = 4
                    if (minLength <= 0) {
                        minLength = 4
                    }
                    if (rules.maxLength > 0) {
                        maxLength = rules.maxLength
                    }
                    validators.add(LengthRangeValidator(minLength, maxLength, errorMessage, rules.isRequired))
                    addLengthValidators(rules, validators, dynamicFormData)
                    return validators
                }
                "USERID", "NAME", "TEXT" -> {
                    addBaseValidators(rules, validators, dynamicFormData)
                    return validators
                }
                "ACCOUNT" -> {
                    // Each bound falls back on its own to 8 or 12, e.g. minLength 9 and maxLength
                    // 0 give 9..12. Unlike the other branches, this one adds no pattern and no
                    // second length check.
                    var minLength = rules.minLength
                    if (minLength <= 0) {
                        minLength = 8
                    }
                    var maxLength = rules.maxLength
                    if (maxLength <= 0) {
                        maxLength = 12
                    }
                    validators.add(MaskedPhoneField(minLength, maxLength, errorMessage, "########-##", rules.isRequired))
                    // Built with the error message rather than the required message, and with
                    // allowBlank switched on after construction and before it is added.
                    val requiredRule = RequiredFieldRule(errorMessage, 1)
                    requiredRule.allowBlank = true
                    validators.add(requiredRule)
                    return validators
                }
                "SSN", "TAXID" -> {
                    var minLength = rules.minLength
                    var maxLength = 4
                    if (minLength <= 0) {
                        minLength = 4
                    }
                    if (rules.maxLength > 0) {
                        maxLength = rules.maxLength
                    }
                    // TAXID and SSN share the four-digit length defaults and differ only in mask:
                    // two digits then seven for TAXID, and three-two-four for SSN.
                    val mask = if (dynamicFormData.validation?.inputType == "TAXID") {
                        "##-#######"
                    } else {
                        "###-##-####"
                    }
                    validators.add(MaskedPhoneField(minLength, maxLength, errorMessage, mask, rules.isRequired))
                    addLengthValidators(rules, validators, dynamicFormData)
                    return validators
                }
                "EMAIL" -> {
                    addBaseValidators(rules, validators, dynamicFormData)
                    // Built without a pattern argument, unlike the PASSWORD branch below, which
                    // passes a regex as its first argument. It comes after the length and pattern
                    // checks.
                    validators.add(EmailValidator(errorMessage, true))
                    return validators
                }
                "PHONE" -> {
                    addBaseValidators(rules, validators, dynamicFormData)
                    addLengthValidators(rules, validators, dynamicFormData)
                    validators.add(FieldValidator(errorMessage, 6))
                    return validators
                }
                "ZIPCODE" -> {
                    addBaseValidators(rules, validators, dynamicFormData)
                    rules.isRequired
                    addLengthValidators(rules, validators, dynamicFormData)
                    return validators
                }
                "PASSWORD" -> {
                    addBaseValidators(rules, validators, dynamicFormData)
                    // The regex needs at least one letter, one digit and one non-word character,
                    // in any order. For example, "abc123!" passes and "abc123" does not.
                    validators.add(EmailValidator("(?=.*[a-zA-Z])(?=.*[\\d])(?=.*([^\\w])).+", errorMessage, true))
                    return validators
                }
                else -> Log.e("errReg", "type not found")
            }
        }
        return validators
    }

    /** The invalid-input message built from the field's label: "Please enter a valid email". */
    private fun getInvalidMessage(formData: DynamicFormData): String =
        "Please enter a valid " + formData.title.lowercase(Locale.ROOT)

    /** Length bounds (when the configuration gives them) and the configured pattern. */
    private fun addBaseValidators(rules: FieldRules, validators: ArrayList<Validator>, formData: DynamicFormData) {
        addLengthValidators(rules, validators, formData)
        addConfiguredValidators(rules, validators)
    }

    /** The configured minimum and maximum length, each only when it is above zero. */
    private fun addLengthValidators(rules: FieldRules, validators: ArrayList<Validator>, formData: DynamicFormData) {
        // Same message choice as buildValidators: the configured errorMessage with custom
        // messages, otherwise the title-based invalid text.
        val message = if (formData.useCustomMessages) rules.errorMessage else getInvalidMessage(formData)
        // An unset bound is widened to Int.MIN_VALUE or Int.MAX_VALUE, so minLength 5 with
        // maxLength 0 checks 5..Int.MAX_VALUE. When both bounds are unset, nothing is added.
        if (rules.minLength > 0 || rules.maxLength > 0) {
            validators.add(
                LengthRangeValidator(
                    if (rules.minLength > 0) rules.minLength else Int.MIN_VALUE,
                    if (rules.maxLength > 0) rules.maxLength else Int.MAX_VALUE,
                    message,
                    rules.isRequired
                )
            )
        }
    }

    /** The configured pattern, when there is one: the text must match it. */
    private fun addConfiguredValidators(rules: FieldRules, validators: ArrayList<Validator>) {
        val pattern = rules.regexPattern
        // A null or empty regexPattern adds nothing. The pattern check reuses EmailValidator, with
        // the configured error message and required flag.
        if (!pattern.isNullOrEmpty()) validators.add(EmailValidator(pattern, rules.errorMessage, rules.isRequired))
    }

    /** A required choice: one must be made when the field is required. */
    private fun buildSelectionValidators(formData: DynamicFormData): ArrayList<Validator> {
        val validators = ArrayList<Validator>()
        // With no validation block there is nothing to check, and an empty list is returned.
        val rules = formData.validation ?: return validators
        if (rules.isRequired) validators.add(RequiredFieldRule(rules.requiredMessage, true))
        return validators
    }

    /**
     * Reads the distance unit from the cached settings map under key "4". If the map is empty,
     * loadMetricSystemData runs on the IO dispatcher while the calling thread waits for it. When
     * the key is still absent after that, "mi" is returned.
     */
    fun getDistanceUnit(): String {
        val store = CacheStore.settings
        if (store.isEmpty()) {
            runBlocking(Dispatchers.IO) { loadMetricSystemData() }
        }
        return store["4"] ?: "mi"
    }

    /** The distance between two points in the unit (kilometres or miles). */
    fun distance(origin: com.google.android.gms.maps.model.LatLng, to: com.google.android.gms.maps.model.LatLng, unit: DistanceUnit): Double =
        com.google.maps.android.SphericalUtil.computeDistanceBetween(origin, to) / unit.metres

    /**
     * Same lazy, blocking fill as getDistanceUnit. The short pattern is read from key "1", with
     * "yyyy-MM-dd" as the fallback.
     */
    fun getDatePattern(): String {
        val store = CacheStore.settings
        if (store.isEmpty()) {
            runBlocking(Dispatchers.IO) { loadMetricSystemData() }
        }
        return store["1"] ?: "yyyy-MM-dd"
    }

    /**
     * Reads the same key "1" as getDatePattern, so both return the stored pattern whenever it is
     * set. Only the fallback differs: "MMMM dd, yyyy" here.
     */
    fun getLongDatePattern(): String {
        val store = CacheStore.settings
        if (store.isEmpty()) {
            runBlocking(Dispatchers.IO) { loadMetricSystemData() }
        }
        return store["1"] ?: "MMMM dd, yyyy"
    }

    /**
     * True when key "2" is missing or holds exactly "24 Hour". Any other stored text, including a
     * different case, means 12-hour.
     */
    fun is24HourFormat(): Boolean {
        val store = CacheStore.settings
        if (store.isEmpty()) {
            runBlocking(Dispatchers.IO) { loadMetricSystemData() }
        }
        return (store["2"] ?: "24 Hour") == "24 Hour"
    }

    /**
     * Key "5" holds the symbol, and "$" is used when the key is absent.
     */
    fun getCurrencySymbol(): String {
        val store = CacheStore.settings
        if (store.isEmpty()) {
            runBlocking(Dispatchers.IO) { loadMetricSystemData() }
        }
        return store["5"] ?: "$"
    }

    /**
     * Groups the digits for the device's default locale, e.g. 1234567 becomes "1,234,567" in an
     * English locale.
     */
    fun formatNumber(number: Long): String {
        return NumberFormat.getInstance().format(number)
    }

    /**
     * The first call loads the stored accounts through ResourceUtils and picks the one flagged
     * defaultAccount, else the last in the list. Later calls reuse SelectedAccountHolder. With no
     * accounts the holder stays null, so every call repeats the load until an account exists.
     */
    fun getCurrentAccount(): CustomerAccount? {
        if (SelectedAccountHolder.account == null) {
            val list = ResourceUtils.loadAccounts(2, null, Dispatchers.IO) as List<CustomerAccount>
            val selected = list.firstOrNull { it.defaultAccount } ?: list.lastOrNull()
            SelectedAccountHolder.account = selected
        }
        return SelectedAccountHolder.account
    }

    fun getAccountTypeCode(): Int {
        // A missing account or customer type counts as "1". So "0" gives 0, "8" gives 8, "2" or
        // "Commercial" gives 2, and anything else, e.g. "5", gives 1.
        val customerType = getCurrentAccount()?.customerType?.toString() ?: "1"
        // The value is lowercased before matching, so the "Commercial" label matches in any case.
        return when (customerType.lowercase()) {
            "0" -> 0
            "2", "commercial" -> 2
            "8" -> 8
            else -> 1
        }
    }

    fun formatMaskedText(text: String, mask: String?): String {
        // A null mask is passed on as an empty string.
        return UiHelper.applyMask(text, mask.orEmpty())
    }

    fun getResourceString(resId: Int): String {
        return StringResolver.getText(resId, -1)
    }

    /**
     * An empty pattern falls back to the long date pattern from settings. A new SimpleDateFormat
     * in the device locale is made on each call, and an exception thrown while formatting returns
     * an empty string.
     */
    fun formatDate(date: Date, pattern: String): String {
        val format = if (AppUtils.isNotEmptyText(pattern)) SimpleDateFormat(pattern, Locale.getDefault())
        else SimpleDateFormat(getLongDatePattern(), Locale.getDefault())
        return try {
            format.format(date)
        } catch (e: Exception) {
            ""
        }
    }

    /** The label for the key, else the fallback (-1: none), as the fragments' getFormattedString forms look it up. */
    fun getFormattedMessage(template: Int, value: Int): String = StringResolver.resolve(template, value)

    /**
     * Sets the strength label, its colour, the bar drawable and the bar level from validity and
     * length. A valid text of 8 to 10 characters sets the bar to 60, 11 to 13 sets 80, and 14 to
     * 32 sets 100. A valid text outside these ranges leaves the bar at 0 and the label unchanged.
     * Null views are skipped.
     */
    fun updatePasswordStrength(
        isValid: Boolean,
        text: String,
        label: TextView?,
        progressBar: ProgressBar?,
        context: Context?
    ) {
        // The bar is reset to 0 of 100 before the length ranges are tested, so a length that
        // matches no range still clears any earlier level.
        if (isValid) {
            progressBar?.progress = 0
            progressBar?.max = 100
            val len = text.length
            if (8 <= len && len < 11) {
                label?.text = StringResolver.getText(2131953755, 2131953756)
                label?.setTextColor(ColorResolver.getColor(AppContext.get(), R.color.progress_yellow))
                progressBar?.progressDrawable = if (context != null) ContextCompat.getDrawable(context, R.drawable.yellow_bar) else null
                progressBar?.progress = 60
            } else if (11 <= len && len < 14) {
                label?.text = StringResolver.getText(2131953684, 2131953685)
                label?.setTextColor(ColorResolver.getColor(AppContext.get(), R.color.progress_yellow))
                progressBar?.progressDrawable = if (context != null) ContextCompat.getDrawable(context, R.drawable.yellow_bar) else null
                progressBar?.progress = 80
            } else if (14 <= len && len <= 32) {
                label?.text = StringResolver.getText(2131953748, 2131953749)
                label?.setTextColor(ColorResolver.getColor(AppContext.get(), R.color.progress_green))
                progressBar?.progressDrawable = if (context != null) ContextCompat.getDrawable(context, R.drawable.yellow_bar) else null
                progressBar?.progress = 100
            }
        } else {
            // An invalid text shows the error label, tinted with the theme's colorError, over an
            // empty red bar.
            label?.text = StringResolver.getText(2131953397, 2131953398)
            label?.let {
                val typedValue = TypedValue()
                it.context.theme.resolveAttribute(R.attr.colorError, typedValue, true)
                // Types 28 to 31 are TypedValue's TYPE_FIRST_COLOR_INT to TYPE_LAST_COLOR_INT. The
                // attribute's data is used only when it resolved to a colour integer; otherwise
                // the text turns white.
                val color = if (typedValue.type in 28..31) typedValue.data else Color.WHITE
                it.setTextColor(color)
            }
            progressBar?.progressDrawable = if (context != null) ContextCompat.getDrawable(context, R.drawable.red_bar) else null
            progressBar?.progress = 0
        }
    }

    /**
     * Returns "And|" followed by the version name. The PackageInfoFlags overload is used on
     * Android 13 and up. A package that cannot be found gives "And|nameNotFound".
     */
    fun getAppVersion(): String {
        val context = AppContext.get()
        val packageManager = context.packageManager
        val version = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0)).versionName
            } else {
                packageManager.getPackageInfo(context.packageName, 0).versionName
            }
        } catch (e: PackageManager.NameNotFoundException) {
            "nameNotFound"
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                packageManager.getPackageInfo(context.packageName, PackageManager.PackageInfoFlags.of(0)).longVersionCode
            } else {
                packageManager.getPackageInfo(context.packageName, 0).longVersionCode
            }.toString()
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
        return "And|$version"
    }

    /**
     * Puts a localized label in front of the version name. Any exception prints its trace and
     * returns a fixed fallback text.
     */
    fun getVersionLabel(): String {
        return try {
            val packageInfo = AppContext.get().packageManager.getPackageInfo(AppContext.get().packageName, 0)
            val prefix = StringResolver.getText(2131954602, 2131954603)
            "$prefix ${packageInfo.versionName}"
        } catch (e: Exception) {
            e.printStackTrace()
            "Version 1.0.1"
        }
    }

    /**
     * Takes the part of Build.VERSION.RELEASE before the first dot, e.g. "14" gives 14 and "8.1.0"
     * gives 8.
     */
    fun getOsMajorVersion(): Int {
        val release = Build.VERSION.RELEASE
        val parts = release.split(".")
        return if (parts.isNotEmpty()) parts[0].toInt() else 0
    }

    fun getIntResource(resId: Int): Int {
        return AppContext.get().resources.getInteger(resId)
    }

    fun getStringResource(resId: Int): String {
        return AppContext.get().getString(resId)
    }

    /**
     * Replaces every character with an asterisk, e.g. "1234" gives "****". An empty string stays
     * empty.
     */
    fun maskText(text: String): String {
        val baseText = text
        var replaceUntilIndex = text.length
        if (baseText == "") {
            return ""
        }
        if (replaceUntilIndex > baseText.length) {
            replaceUntilIndex = baseText.length
        }
        if (replaceUntilIndex <= 0) {
            return baseText
        }
        val text2 = baseText.replaceRange(0, replaceUntilIndex, "*".repeat(replaceUntilIndex))
        return text2
    }

    /**
     * Inflates the password-rule panel and fills its list with rule rows built from the field's
     * current text. The panel becomes the container's only child, replacing whatever was there. A
     * focus listener and a text watcher are then given the panel's views, and the final
     * updatePasswordStrength call paints the starting label and bar. A null field does nothing.
     */
    fun attachSelectorView(formField: FormField?, container: LinearLayout) {
        if (formField != null) {
            val context = formField.context
            val lifecycleOwner = LayoutInflater.from(context).inflate(R.layout.view_password_selector, null, false)
            AppUtils.setupView(lifecycleOwner)

            var sectionView = lifecycleOwner.findViewById<RecyclerView?>(R.id.rvLinks)
            var sectionLabel = lifecycleOwner.findViewById<TextView?>(R.id.textout)
            var viewProgress = lifecycleOwner.findViewById<ProgressBar?>(R.id.determinateBar)
            var passwordChecker = PasswordStrengthChecker()

            sectionView?.setHasFixedSize(true)
            sectionView?.setLayoutManager(LinearLayoutManager(context))

            val helpLinks = PasswordStrengthChecker.buildRuleItems(formField.unmaskedText)
            val adapter = FaqAdapter()
            adapter.items = helpLinks
            sectionView?.setAdapter(adapter)

            container.removeAllViews()
            // -1 and -2 are LayoutParams MATCH_PARENT and WRAP_CONTENT, giving the panel the full
            // width and the height of its content.
            container.addView(lifecycleOwner, LinearLayout.LayoutParams(-1, -2))

            // The listener is stored on the field and then set on its EditText, so the field and
            // the view share one instance.
            formField.focusListener = HintFocusListener(lifecycleOwner, container)
            formField.editText.onFocusChangeListener = formField.focusListener

            formField.addWatcher(SearchTextWatcher(adapter, passwordChecker, sectionLabel, viewProgress, formField))

            updatePasswordStrength(
                isValid = passwordChecker.isValid(AppUtils.orEmpty(formField.unmaskedText)),
                text = AppUtils.orEmpty(formField.unmaskedText),
                label = sectionLabel,
                progressBar = viewProgress,
                context = context
            )
        }
    }

    /**
     * Same panel setup as attachSelectorView, but with the link layout. There is no strength label
     * or bar, different listener and watcher classes are used, and only the rule rows are shown at
     * first.
     */
    fun attachDropdownView(formField: FormField?, container: LinearLayout) {
        if (formField != null) {
            val context = formField.context
            val lifecycleOwner = LayoutInflater.from(context).inflate(R.layout.view_link_selector, null, false)
            AppUtils.setupView(lifecycleOwner)

            var sectionView = lifecycleOwner.findViewById<RecyclerView?>(R.id.rvLinks)

            sectionView?.setHasFixedSize(true)
            sectionView?.setLayoutManager(LinearLayoutManager(context))

            val helpLinks = PasswordStrengthChecker.buildRuleItems(formField.unmaskedText)
            val adapter = FaqAdapter()
            adapter.items = helpLinks
            sectionView?.setAdapter(adapter)

            container.removeAllViews()
            container.addView(lifecycleOwner, LinearLayout.LayoutParams(-1, -2))
            formField.focusListener = FocusChangeListener(lifecycleOwner, 0)
            formField.editText.onFocusChangeListener = formField.focusListener
            formField.addWatcher(TextChangedWatcher(adapter, formField, 0))
        }
    }

    /**
     * Looks up four texts through StringResolver and one through the activity's own resources. It
     * passes them in order to UiHelper.showDialog, together with an ActivityClickListener built
     * with 1; the flags and zeros are passed as they stand.
     */
    fun showConfirmDialog(activity: Activity) {
        val defaultValue = StringResolver.getText(2131953664, 2131953665)
        val string = StringResolver.getText(2131954590, 2131954591)
        val defaultValue2 = StringResolver.getText(2131952369, 2131952370)
        val defaultValue3 = StringResolver.getText(2131952331, 2131952332)
        val modalRightText = activity.getString(2131956314)
        UiHelper.showDialog(
            defaultValue,
            activity,
            string,
            false,
            0,
            defaultValue2,
            ActivityClickListener(activity, 1),
            defaultValue3,
            null,
            false,
            0,
            modalRightText,
            null
        )
    }

    /**
     * The preference comes back as Any and is cast to String, so a value stored with another type
     * would fail the cast.
     */
    fun getLanguageCode(): String {
        return ViewFinder.getPreference("EN_US", "com.pelnelio.scm.language_code") as String
    }

    /**
     * True only when every character passes Char.isDigit, which accepts any Unicode digit, not
     * just 0-9. An empty string counts as numeric.
     */
    fun isNumeric(strToCheck: String): Boolean {
        var allDigits = true
        for (element in strToCheck) {
            allDigits = allDigits && element.isDigit()
        }
        return allDigits
    }

    /**
     * Besides the bytes treated as text in the branch below, every other byte counts as a control
     * byte, e.g. 11, 14 to 31 and 127. The buffer is binary only when control bytes are more than
     * 95 percent, computed with integer division: 96 control and 4 text gives 96, which is binary,
     * while 19 control and 1 text gives 95, which is not. An empty buffer, or one with no control
     * bytes, is text.
     */
    fun isBinaryContent(buffer: ByteArrayOutputStream): Boolean {
        var controlChars = 0
        var textChars = 0
        for (b in buffer.toByteArray()) {
            when {
                // Any byte from 0 to 8 marks the buffer as binary at once. Kotlin bytes are signed, so
                // bytes 128 to 255 are negative and are counted as text.
                b in 0..8 -> return true
                b == 9.toByte() || b == 10.toByte() || b == 12.toByte() || b == 13.toByte() || b in 32..126 || b < 0 -> textChars++
                else -> controlChars++
            }
        }
        return if (controlChars == 0) false else controlChars * 100 / (controlChars + textChars) > 95
    }

    /**
     * Inflates the tooltip layout and sets the message, plus the icon unless iconResId is -1. The
     * arrow is drawn as a TriangleDrawable in the tooltip background colour, and ActionHandler
     * shows the view anchored to v.
     */
    fun showTooltip(v: View, s: String?, iconResId: Int) {
        val view = LayoutInflater.from(v.context).inflate(R.layout.tooltop_modal, null, false)
        val tvMessage = view.findViewById<TextView?>(R.id.tvOptionDescription)
        val tvOptionIcon = view.findViewById<AppCompatImageView?>(R.id.tvOptionIcon)
        val tvOptionArrow = view.findViewById<AppCompatImageView?>(R.id.tvOptionArrow)
        tvMessage?.setText(s)
        if (iconResId != -1) {
            tvOptionIcon?.setImageResource(iconResId)
        }

        val color = ColorResolver.getColor(AppContext.get(), R.color.tooltip_modal_background)
        val drawable = TriangleDrawable(color, 80)
        tvOptionArrow?.setImageDrawable(drawable)
        val actionHandler = ActionHandler(0, view, null)
        actionHandler.showAnchoredPopup(v)
    }

    /**
     * Same call shape as showConfirmDialog but with three texts, nulls where that method passes
     * its fourth and fifth texts, and the ActivityClickListener built with 0.
     */
    fun showAlertDialog(activity: Activity) {
        val defaultValue = StringResolver.getText(2131953660, 2131953661)
        val defaultValue2 = StringResolver.getText(2131952325, 2131952326)
        val defaultValue3 = StringResolver.getText(2131953533, 2131953534)
        UiHelper.showDialog(
            defaultValue,
            activity,
            defaultValue2,
            false,
            0,
            defaultValue3,
            ActivityClickListener(activity, 0),
            null,
            null,
            false,
            0,
            null,
            null
        )
    }

    /**
     * When inflate is true the fragment is added on top; otherwise it replaces whatever sits in
     * R.id.container. Either way it is tagged. commit schedules the transaction rather than
     * running it at once.
     */
    fun replaceFragment(
        fragmentManager: FragmentManager,
        fragment: androidx.fragment.app.Fragment,
        tag: String,
        inflate: Boolean,
        addToBackStack: Boolean
    ) {
        val transaction = fragmentManager.beginTransaction()
        if (inflate) transaction.add(R.id.container, fragment, tag)
        else transaction.replace(R.id.container, fragment, tag)
        // The back-stack entry, named by the tag, is recorded only when addToBackStack is set and
        // the manager already holds a fragment. So the first fragment shown never gets a
        // back-stack entry.
        if (fragmentManager.fragments.isNotEmpty() && addToBackStack) {
            transaction.addToBackStack(tag)
        }
        transaction.commit()
    }

    fun setLinkText(textView: SCMTextView, text: String, linkStrings: String) {
        com.bumptech.glide.d_2.m(textView, text, linkStrings)
    }

    /**
     * Makes the first case-insensitive occurrence of linkString in text clickable. Nothing happens
     * when either string is empty or the link is missing. For example, "Read the Terms" with link
     * "terms" spans offsets 9 to 14. Exceptions while spanning are swallowed.
     */
    fun setClickableSpan(textView: TextView, text: String, linkString: String, onClick: (View) -> Unit) {
        val hasLink = AppUtils.isNotEmptyText(linkString)
        val hasText = AppUtils.isNotEmptyText(text)
        var linksClickable = hasLink && hasText && text.contains(linkString, true)
        if (linksClickable) {
            try {
                // The offsets are computed on text, so they only line up when the view already
                // shows that string. That is why an empty view is filled with it first.
                if (textView.text.length == 0) {
                    textView.text = text
                }

                // LinkMovementMethod is what delivers taps to ClickableSpan; without it the span
                // would be drawn but would not respond. Flag 18 is SPAN_INCLUSIVE_INCLUSIVE.
                textView.movementMethod = LinkMovementMethod.getInstance()
                val matchIndex = text.indexOf(linkString, 0, true)
                val action = matchIndex + linkString.length
                val span = SpannableStringBuilder(textView.text).apply {
                    setSpan(
                        LinkClickSpan(onClick)
                        , matchIndex, action, 18)
                }
                textView.text = span
            } catch (exception: Exception) {
            }
        }
    }

    fun setSpannableText(txtView: SCMTextView, text: String, spanLbl: TextDrawable, onClick: (View) -> Unit) {
        com.bumptech.glide.d_2.n(txtView, text, "#", spanLbl) { onClick(it as View) }
    }

    /**
     * Returns the first run of ASCII letters, e.g. "12abc3de" gives "abc". The pattern has one
     * group, so the groupCount test passes. With no letters, matcher.group throws, and the catch
     * turns that into an empty string.
     */
    fun extractLetters(text: String): String {
        return try {
            val pattern = Pattern.compile("([a-zA-Z]+)")
            val matcher = pattern.matcher(text)
            if (matcher.groupCount() > 0) {
                matcher.find()
                matcher.group()
            } else ""
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * Same approach for the first run of digits, parsed with a default of 0. For example,
     * "ab12cd34" gives 12, and text with no digits gives 0 through the caught exception.
     */
    fun extractNumber(text: String): Int {
        return try {
            val pattern = Pattern.compile("([0-9]+)")
            val matcher = pattern.matcher(text)
            if (matcher.groupCount() > 0) {
                matcher.find()
                AppUtils.parseIntOrDefault(0, matcher.group())
            } else 0
        } catch (e: Exception) {
            0
        }
    }

    /**
     * Replaces the text with a plain copy underlined from start to end. Any spans already on the
     * text are dropped, because it is copied through toString.
     */
    fun underlineText(textView: SCMTextView) {
        val text = SpannableString(textView.text.toString())
        text.setSpan(UnderlineSpan(), 0, textView.text.toString().length, 0)
        textView.text = text
    }

    fun applyMaskedText(text: String, mask: String?): String {
        // formatWithTemplate, formatPhone and formatWithMask all end here, with a null mask turned
        // into an empty string.
        return UiHelper.applyMaskedText(text, mask.orEmpty())
    }

    /**
     * PT, uid and PlatformType are always set. Authorization depends on login state and the token
     * detail, as traced below.
     */
    fun buildHeaders(tokenDetail: TokenDetail?): HashMap<String, String> {
        val headers = HashMap<String, String>()
        val loggedIn = SessionManager.isLoggedIn
        // HashMap.put returns the previous value, and on this fresh map that is always null. So
        // whenever tokenDetail is given, the next step overwrites the stored login token with its
        // access token, whether or not the user is logged in.
        val previous = if (loggedIn) headers.put("Authorization", getAuthorizationHeader()) else null
        // the token header is also set when no previous authorization value was replaced
        if (previous == null && tokenDetail != null) {
            headers.put("Authorization", "Bearer " + AppUtils.orEmpty(tokenDetail.accessToken))
        }
        headers["PT"] = "1"
        headers["uid"] = getUserId()
        headers["PlatformType"] = "2"
        return headers
    }

    /**
     * ip is left empty, version holds the OS major version as text, deviceId is the stored push
     * token, deviceType is 1, and deviceName is the manufacturer and model.
     */
    fun buildDeviceInfo(): JSONObject {
        val jsonObject = JSONObject()
        jsonObject.put("ip", "")
        jsonObject.put("os", "Android")
        jsonObject.put("client", "Android")
        jsonObject.put("version", getOsMajorVersion().toString())
        jsonObject.put("deviceId", getPushToken())
        jsonObject.put("deviceType", 1)
        jsonObject.put("deviceName", getDeviceName())
        return jsonObject
    }

    /**
     * An empty stored value is read as "{}", which gives an AddressInput with empty search text.
     * Unlike buildFormDetails, malformed JSON throws JSONException here.
     */
    fun buildAddressSelection(formData: DynamicFormData): AddressInput {
        val selectedOptionsDetailStr = formData.getFirstOption().value
        val json = if (AppUtils.isEmptyText(selectedOptionsDetailStr)) "{}" else selectedOptionsDetailStr
        val selectedOptionsDetailData = JSONObject(json)
        selectedOptionsDetailData.toString()
        val selection = AddressInput()
        selection.setSearchText(selectedOptionsDetailData.optString("enteredText"))
        selection.setSelected(AddressInput.parseAddress(selectedOptionsDetailData.optJSONObject("propertyAddress")))
        return selection
    }

    fun buildFormDetails(formData: DynamicFormData): PhoneInput {
        val selectedOptionsDetailStr = formData.getFirstOption().value
        val json = if (AppUtils.isEmptyText(selectedOptionsDetailStr)) "{}" else selectedOptionsDetailStr
        // Malformed JSON falls back to an empty object instead of throwing, so a PhoneInput is
        // always returned.
        val selectedOptionsDetailData = try {
            JSONObject(json)
        } catch (e: Exception) {
            JSONObject()
        }

        return PhoneInput(selectedOptionsDetailData)
    }

    /**
     * The same empty-to-"{}" rule as buildAddressSelection; malformed JSON throws.
     */
    fun parseSelection(formData: DynamicFormData): SelectionItem {
        val selectedOptionsDetailStr = formData.getFirstOption().value
        val json = if (AppUtils.isEmptyText(selectedOptionsDetailStr)) "{}" else selectedOptionsDetailStr
        return SelectionItem.parse(JSONObject(json))
    }

    /**
     * Produces one SelectionItem per stored value, in order. Empty values parse as "{}", and a
     * single malformed value throws, so no list is returned at all.
     */
    fun parseJsonList(formData: DynamicFormData): ArrayList<SelectionItem> {
        val selectionDetails = formData.formValues
        val items = ArrayList<SelectionItem>()
        selectionDetails.forEach {
            var detailJson = it.value
            if (AppUtils.isEmptyText(detailJson)) {
                detailJson = "{}"
            }
            val selectedOptionsDetailjsonObject = JSONObject(detailJson)
            items.add(SelectionItem.parse(selectedOptionsDetailjsonObject))
        }
        return items
    }

    /**
     * Request properties can only be set before the connection is opened. Authorization is "Bearer
     * " plus the stored login token, or an empty value when no token is stored.
     */
    fun applyRequestHeaders(urlConnection: HttpURLConnection) {
        urlConnection.setRequestProperty("SourceType", "1")
        urlConnection.setRequestProperty("Content-Type", "application/json")
        urlConnection.setRequestProperty("uid", getUserId())
        urlConnection.setRequestProperty("PT", "1")
        urlConnection.setRequestProperty("Authorization", getAuthorizationHeader())
    }

    /**
     * Loads the stored accounts on every call, without using SelectedAccountHolder, and is true
     * when at least one exists.
     */
    fun hasCachedItems(): Boolean {
        val cachedItem = ResourceUtils.loadAccounts(2, null, Dispatchers.IO) as List<CustomerAccount>
        return cachedItem.isNotEmpty()
    }

    fun isDarkMode(): Boolean {
        // An undefined night mode counts as light.
        val currentNightMode = AppContext.get().resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
        return when (currentNightMode) {
            Configuration.UI_MODE_NIGHT_NO -> false
            Configuration.UI_MODE_NIGHT_YES -> true
            else -> false
        }
    }

    /**
     * Tries the store app's market link first and falls back to the web listing. When neither
     * resolves to an activity, nothing is started and nothing is reported.
     */
    fun openAppStore(activity: BaseActivity) {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.example.utilityapp"))
        if (intent.resolveActivity(activity.packageManager) != null) {
            activity.startActivity(intent)
        } else {
            val webIntent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.example.utilityapp")
            )
            if (webIntent.resolveActivity(activity.packageManager) != null) {
                activity.startActivity(webIntent)
            }
        }
    }

    @Throws(URISyntaxException::class)
    fun openServiceWebsite(it: Context) {
        // Parses a fixed web link into an intent; parseUri may throw URISyntaxException, which is
        // declared for Java callers.
        val intent = Intent.parseUri(
            "https://utility.example/263/Start-or-Stop-WaterSewer-Service",
            Intent.URI_ALLOW_UNSAFE,
        )
        // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an activity. It
        // is started only when some activity matches.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

        if (it.packageManager.resolveActivity(intent, PackageManager.MATCH_ALL) != null) {
            it.startActivity(intent)
        }
    }

    /**
     * Hands the string straight to the viewer, with data type 1 and zoom turned off.
     */
    fun openPdfViewer(contextActivity: Context, pdfAsString: String?, title: String) {
        val launcher = PdfViewerLauncher(contextActivity)
        launcher.title = title
        launcher.dataType = 1
        launcher.data = pdfAsString
        launcher.enableZoom = false
        launcher.start()
    }

    /**
     * A context that is both LifecycleOwner and ViewModelStoreOwner saves the base64 PDF to a file
     * through FileDownloadViewModel, with a loading dialog shown meanwhile. Any other context
     * hands the string straight to the viewer, with data type 3 and zoom on.
     */
    fun openPdfDocument(contextActivity: Context, pdfAsString: String, title: String) {
        if (contextActivity is LifecycleOwner && contextActivity is ViewModelStoreOwner) {
            // The file name is the title with slashes turned into underscores, plus ".pdf", e.g.
            // "A/B" gives "A_B.pdf". An empty title gives a fixed invoice file name.
            val filename = if (AppUtils.isEmptyText(title)) "SCM-Invoice.pdf" else "$title.pdf".replace("/", "_", false)

            datautil.AppUtils.showLoadingDialog(contextActivity)
            val viewModel = ViewModelProvider(contextActivity).get(FileDownloadViewModel::class.java)

            // Shared by both observers; it becomes true only after the save has been started.
            val isObserving = Ref.BooleanRef()
            val success = PdfOpenObserver(isObserving, viewModel, contextActivity, title)
            val dismiss = DismissObserver(isObserving, viewModel, success)

            // Both observers are registered before the save starts, so neither the success event
            // nor the error event of this save can arrive unobserved.
            viewModel.successEvent.observe(contextActivity, success)
            viewModel.errorEvent.observe(contextActivity, dismiss)
            viewModel.saveBase64File(pdfAsString, filename)
            isObserving.element = true
        } else {
            val launcher = PdfViewerLauncher(contextActivity)
            launcher.title = title
            launcher.dataType = 3
            launcher.data = pdfAsString
            launcher.enableZoom = true
            launcher.start()
        }
    }

    /**
     * Returns the first cached state of that country whose code or name equals state exactly, with
     * case counting. Null when the country is not cached or nothing matches.
     */
    fun findState(countryCode: String?, state: String?): SCMState? {
        return CacheStore.statesByCountry[countryCode]?.find { it: SCMState ->
            if (it.stateCode == state)
                return@find true
            else return@find it.stateName == state
        }
    }

    /**
     * Empty message arguments fall back to resolved default texts. The list is: required check, an
     * exactly-ten-digit masked check, then the FieldValidator type check. The required flag is
     * passed to the first two.
     */
    fun buildPhoneValidators(blankStr: String, invalidStr: String, required: Boolean): ArrayList<Validator> {
        val blankString = blankStr.ifEmpty {
            StringResolver.getText(2131953569, 2131953570)
        }
        val errRequired = RequiredFieldRule(blankString, required)

        val invalidString = invalidStr.ifEmpty {
            StringResolver.getText(2131953732, 2131953733)
        }
        var patternErr = MaskedPhoneField(10, 10, invalidString, "(###) ###-####", required)

        return arrayListOf(
            errRequired,
            patternErr,
            FieldValidator(invalidStr.ifEmpty {
                StringResolver.getText(2131953732, 2131953733)
            }, 2)
        )
    }

    /**
     * A required phone field with the default messages.
     */
    fun buildDefaultPhoneValidators(): ArrayList<Validator> {
        return buildPhoneValidators("", "", true)
    }

    /**
     * The e-mail counterpart: a required check, then EmailValidator with the invalid message.
     * Empty texts fall back to resolved defaults.
     */
    fun buildEmailValidators(blankStr: String, invalidStr: String, required: Boolean): ArrayList<Validator> {
        val blankString = blankStr.ifEmpty {
            StringResolver.getText(2131953309, 2131953310)
        }
        val errRequired = RequiredFieldRule(blankString, required)

        val invalidString = invalidStr.ifEmpty {
            StringResolver.getText(2131953730, 2131953731)
        }
        var patternErr = EmailValidator(invalidString, required)
        return arrayListOf(errRequired, patternErr)
    }

    fun getStatesForCountry(countryId: String): ArrayList<SCMState> {
        // A country with no cached states gets a new empty list rather than null.
        return CacheStore.statesByCountry[countryId] ?: ArrayList()
    }

    /**
     * Unlike getInt, the text is not trimmed, so " 5" prints a stack trace and gives 0.
     */
    fun parseIntOrZero(value: String): Int {
        return try {
            value.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }

    fun getSupportInfo(): String {
        // Loads the contact with a blocking call each time and returns only its e-mail address.
        val utility = getSupportContact(this)
        return utility.emailAddress
    }

    fun getSupportContact(t: FormDataUtils): UtilityContact {
        // Loads utility 1 on the IO dispatcher while the caller waits. When nothing is stored, a
        // contact with fixed default values is built, so the result is never null.
        var utility = runBlocking(Dispatchers.IO) { UtilityLoader(1).load() }

        if (utility == null) {
            utility = UtilityContact()
            utility.utilityId = 1
            utility.companyName = "SCM"
            utility.emailAddress = "support@vendor.example"
            utility.supportPhoneNumber = "1-555-010-0100"
        }

        return utility
    }

    /**
     * Serialises any value with a new Gson, and Gson writes null as "null". A serialisation
     * exception prints its trace and returns an empty string.
     */
    fun toJson(value: Any?): String {
        return try {
            val gson = Gson()
            gson.toJson(value)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }
    }

    /**
     * Expects "selectedItem" to hold a JSON object encoded as a string, e.g.
     * {"selectedItem":"{\"option_title\":\"Gas\"}"} gives "Gas". A missing selectedItem yields "",
     * which JSONObject rejects by throwing.
     */
    fun parseSelectedOptionTitle(raw: String): String {
        val selection = JSONObject(raw)
        val selectedItem = selection.optString("selectedItem")
        val optionJson = JSONObject(selectedItem)
        return optionJson.optString("option_title")
    }

    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // Manufacturer and model are combined by StringUtils.joinParts; "Android" is used when
        // that gives empty text.
        val deviceName = StringUtils.joinParts(manufacturer, model)
        return if (AppUtils.isEmptyText(deviceName)) {
            "Android"
        } else {
            deviceName
        }
    }

    fun getPushToken(): String {
        // The stored preference is cast to String, so a value stored with another type would fail
        // the cast.
        val pushKey = ViewFinder.getPreference("", "KEY_PUSH_TOKEN") as String
        return pushKey
    }

    fun getLocalizedText(controlID: String, defaultValue: String): String {
        // Looks up the server label for controlID with defaultValue passed along; a null result
        // becomes an empty string.
        return StringResolver.getLabel(controlID, defaultValue).orEmpty()
    }

    fun getUserId(): String {
        // The selected account's utilityId when logged in and an account is selected; otherwise
        // "1".
        return if (SessionManager.isLoggedIn) {
            getCurrentAccount()?.let {
                it.utilityId
            } ?: "1"
        } else {
            "1"
        }
    }

    fun getAuthorizationHeader(): String {
        // Reads the login token twice. When it is not empty the value is "Bearer " plus the token;
        // otherwise it is an empty string rather than null, which applyRequestHeaders sends as it
        // is.
        return if (AppUtils.isNotEmptyText(ViewFinder.getStringPreference("", "com.pelnelio.scm.login_token") as String?)) {
            "Bearer " + AppUtils.orEmpty(ViewFinder.getStringPreference("", "com.pelnelio.scm.login_token") as String?)
        } else {
            ""
        }
    }

    fun validateField(formData: DynamicFormData, activity: androidx.fragment.app.P_2): Boolean {
        // Only these eight types go through isFieldValid. All others, including radiogroup and
        // checkboxMultiple, count as valid without any check.
        return when (formData.type) {
            "datepickershow", "timeslot", "select", "autocomplete", "dob", "input", "phone", "password" ->
                isFieldValid(formData, activity)
            else -> true
        }
    }

    fun hasRolePermission(key: String): Boolean {
        val account = getCurrentAccount()
        // Uses the selected account's role, or an empty role name when no account is selected.
        return checkRolePermission(AppUtils.orEmpty(account?.accountRole), key)
    }

    fun checkRolePermission(roleName: String, key: String): Boolean {
        // The cached rights belong to one role at a time: a different roleName clears them before
        // the new role is recorded.
        if (CacheStore.currentRole == roleName) {
            CacheStore.currentRole = roleName
        } else {
            CacheStore.roleRights.clear()
            CacheStore.currentRole = roleName
        }
        // An empty cache is filled by loading the role's rights on the IO dispatcher while the
        // caller waits. Each right is stored as right name, "_" and role, e.g. "PAY_Owner". A role
        // with no rights reloads on every call.
        if (CacheStore.roleRights.size <= 0) {
            val result = runBlocking(Dispatchers.IO) { getReadRightsByRole(roleName) }
            if (result.isNotEmpty()) {
                result.forEach {
                    CacheStore.roleRights.add(it.rightName + "_" + roleName)
                }
            }
        }
        // The logged-in test makes a logged-out user always pass. A logged-in user passes only
        // when key plus "_" plus role is cached.
        return if (!CacheStore.roleRights.contains(key + "_" + roleName) && SessionManager.isLoggedIn) false else true
    }

    fun containsCachedValue(value: String): Boolean {
        // Feature names are loaded once, with a blocking call, while the cache is empty, and are
        // then matched by exact name. A load that returns nothing is retried on every call.
        if (CacheStore.features.size <= 0) {
            val result = runBlocking(Dispatchers.IO) { AllHideShowLoader().load() }
            val count = result.size

            for (i in 0 until count) {
                CacheStore.features.add(result[i].featureName)
            }
        }
        return CacheStore.features.contains(value)
    }

    /** Whether the signed-in user's role has the right (role rights of the selected account). */
    fun hasPermission(right: String): Boolean = hasRolePermission(right)

    /** The configured utility's name. */
    fun getUtilityName(): String = getSupportContact(this).companyName

    /** Underlines linkText inside fullText on the view and makes it run onClick. */
    fun updateTextWithUnderlineSpan(textView: TextView, fullText: String, linkText: String, onClick: () -> Unit) {
        // Setting fullText first makes setClickableSpan's offsets match the view's text, because
        // that method fills the view only when it is empty.
        textView.text = fullText
        setClickableSpan(textView, fullText, linkText) { onClick() }
    }

    /**
     * Delegates to the session-expired dialog on AppContext, for the given activity.
     */
    fun handleSessionExpired(activity: Activity) = AppContext.showSessionExpiredDialog(activity)

    /** Whether the signed-in user has a selected service account to act on. */
    fun isAccountActive(): Boolean = getCurrentAccount() != null

    /** The title of the module, for screen-view analytics; null without a module id. */
    fun getModuleName(moduleId: String?): String? = moduleId?.let { ModuleRegistry.getModuleTitle(it) }

    // ---- Readers of the dynamic form's stored answers (service-2, form engine) ----

    /** The answer of a select field (also read through getSelection / getOptionData). */
    fun parseFormData(field: DynamicFormData): SelectionItem = SelectionItem.parse(field.getFirstOption().value)

    /**
     * getSelection and getOptionData are plain aliases of parseFormData, so a change to that
     * reader applies to all three.
     */
    fun getSelection(field: DynamicFormData): SelectionItem = parseFormData(field)

    fun getOptionData(field: DynamicFormData): SelectionItem = parseFormData(field)

    /** The answer of an address field (also read through toAddressHolder / getAddressData). */
    fun buildAddressInput(field: DynamicFormData): AddressInput = AddressInput.parse(field.getFirstOption().value)

    /**
     * toAddressHolder and getAddressData are plain aliases of buildAddressInput, which the
     * autocomplete validator also reads.
     */
    fun toAddressHolder(field: DynamicFormData): AddressInput = buildAddressInput(field)

    fun getAddressData(field: DynamicFormData): AddressInput = buildAddressInput(field)

    /** The answer of a phone field (also read through getPhoneData). */
    fun toInputHolder(field: DynamicFormData): PhoneInput = PhoneInput.parse(field.getFirstOption().value)

    /**
     * getPhoneData is a plain alias of toInputHolder.
     */
    fun getPhoneData(field: DynamicFormData): PhoneInput = toInputHolder(field)

    /**
     * Runs every validator of the field's submitted values; the first failure is shown in an alert
     * and makes the field invalid.
     */
    fun isFieldValid(field: DynamicFormData, activity: Activity): Boolean {
        // The validators of each entry from getFiles run in order against that entry's default
        // value, with null read as empty.
        for (input in field.getFiles()) {
            for (validator in input.validators) {
                if (!validator.isValid(input.defaultValue.orEmpty())) {
                    // A failing validator with a null or empty message still fails the field, just
                    // without an alert.
                    validator.message?.takeIf { it.isNotEmpty() }?.let { UiHelper.showAlertDialog(it, activity) }
                    return false
                }
            }
        }
        return true
    }

    /** The text with its mask applied, e.g. "5551234567" with "(###) ###-####". */
    fun formatWithTemplate(text: String?, mask: String): String = applyMaskedText(text.orEmpty(), mask)

    /**
     * formatPhone and formatWithMask are aliases of formatWithTemplate.
     */
    fun formatPhone(text: String?, mask: String): String = formatWithTemplate(text, mask)

    fun formatWithMask(text: String?, mask: String): String = formatWithTemplate(text, mask)

    /** The date pattern dates are shown in, and the one the service requests send them in. */
    fun displayDateFormat(): String = getLongDatePattern()

    fun getDisplayDateFormat(): String = displayDateFormat()

    /**
     * Dates are displayed with the stored settings pattern, but the server format is fixed and
     * ignores settings.
     */
    fun serverDateFormat(): String = "MM/dd/yyyy"

    fun getServerDateFormat(): String = serverDateFormat()

    /** A password as review rows show it: one bullet a character. */
    fun maskPassword(text: String?): String = "\u2022".repeat(text.orEmpty().length)

    /**
     * An alias of getStringResource.
     */
    fun getLocalizedString(resId: Int): String = getStringResource(resId)

    /** The short and long date patterns, as the transfer form reads them. */
    @get:JvmName("datePatternValue")
    val datePattern: String get() = getDatePattern()

    /**
     * Without JvmName, these properties' Java getters would be named getDatePattern and
     * getLongDatePattern and would clash with the functions of those names.
     */
    @get:JvmName("longDatePatternValue")
    val longDatePattern: String get() = getLongDatePattern()

    /** Whether a feature of the utility's configuration is on (the start form's paperless rows). */
    fun isFeatureEnabled(feature: String): Boolean = containsCachedValue(feature)

    /** The same object, for the screens that ask for it as an instance. */
    @JvmStatic fun getInstance(): FormDataUtils = this

    /** The server text of label [key], else the app's string [fallback]. */
    fun resolve(key: Int, fallback: Int): String = app.util4.StringResolver.resolve(key, fallback)

    /** The selected service account (the start form's customer and account numbers). */
    fun getSelectedAccount(): CustomerAccount? = getCurrentAccount()

    /** The utility's contact details (support phone and e-mail). */
    fun getSupportContact(): UtilityContact = getSupportContact(this)

    /** The utility's stored configuration (name and contact details). */
    fun getUtilityConfig(): UtilityContact = getSupportContact(this)

    /**
     * An alias of getCurrencySymbol, with the same blocking first load of settings.
     */
    fun currencySymbol(): String = getCurrencySymbol()

    /** A field's HTML text (links, bold) ready to show. */
    fun getTextWithHtml(html: String?): android.text.Spanned =
        android.text.Html.fromHtml(html.orEmpty(), android.text.Html.FROM_HTML_MODE_LEGACY)

    /** Text checks and conversions of the request-error base (app.error2.ApiErrorHandler). */
    fun isEmptyOrNull(value: CharSequence?): Boolean = value.isNullOrEmpty()

    /**
     * The negation of isEmptyOrNull; null and empty text are both false.
     */
    fun isNotNullOrEmpty(value: CharSequence?): Boolean = !value.isNullOrEmpty()

    /** The text, or "" for null or the JSON text "null". */
    fun nullToEmpty(value: String?): String = AppUtils.nullToEmpty(value)

    /** The number in [value], or [default] when it holds none. */
    fun getInt(default: Int, value: String?): Int = value?.trim()?.toIntOrNull() ?: default
}

/** A clickable stretch of text that runs the action with the clicked view. */
private class LinkClickSpan(private val action: (View) -> Unit) : ClickableSpan() {
    /**
     * ClickableSpan passes the tapped widget, which is the TextView holding the span.
     */
    override fun onClick(widget: View) = action(widget)
}
