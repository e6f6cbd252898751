/*
 * Builds and reads the Bundle and Intent extras that carry payment and bill data between screens,
 * keyed by the constants in its companion. Each writer has a matching Bundle? reader that falls
 * back to a default when the bundle or key is absent, so a screen opened without extras still gets
 * an action, a visibility and a module origin. It also turns a settings JSON into AppSettings,
 * picks the fill line for a chart data set, maps banner content types and forwards identifier
 * lookups to ParcelHelper. Its listener and text callbacks do nothing beyond checking whether text
 * is empty.
 */
package app.common2

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.Spannable
import app.autocomplete.AutoCompleteCallbacks
import app.banner.BannerContentType
import app.base.AccessControl
import app.chart.FillData
import app.chartview.ChartRenderer
import app.parcel.IdentifierResolver
import app.parcel.ParcelHelper
import app.payment.PaymentConstants
import app.payment.PaymentMethod
import app.payment.model.AccountResponse
import app.settings.AppSettings
import app.settings.ExceptionSettings
import app.settings.FeatureFlags
import app.settings.SettingsParser
import app.state.StateListener
import com.google.gson.GsonBuilder
import com.pelnelio.scm.module.billing.view.BillingActivity
import com.pelnelio.scm.module.registration.model.ValidatedAccount
import datautil.AppUtils
import org.json.JSONObject
import java.util.Locale

class BundleUtils : CommonContract, SettingsParser, IdentifierResolver, AutoCompleteCallbacks, StateListener, AccessControl {

    companion object {
        /**
         * The readers at the end of the companion use the same keys as the writers, so renaming a
         * key must change both together.
         */
        const val KEY_ACTION = "com.pelnelio.scm.ACTION"

        /**
         * Compared against the lowercased input in parseContentType.
         */
        private const val TITLE_TEXT = "text"
        private const val IMAGE = "image"

        const val KEY_MODULE_FROM = "com.pelnelio.scm.MODULE_FROM"
        const val KEY_METHOD_VISIBILITY = "com.pelnelio.scm.METHOD_VISIBILITY"
        const val KEY_CURRENT_BILL_DATA = "KEY_CURRENT_BILL_DATA"
        const val KEY_IS_DASHBOARD = "KEY_IS_DASHBOARD"

        internal const val KEY_MODULE_ID: String = "com.pelnelio.scm.KEY_MODULE_ID"

        internal const val KEY_PAYMENT_METHOD_DATA = "com.pelnelio.scm.PAYMENT_METHOD_DATA"

        @JvmStatic
        fun createPaymentBundle(
            methodVisibility: Int, moduleFrom: Int = 0,
            validatedAccount: ValidatedAccount? = null
        ): Bundle {
            PaymentConstants.defaultList
            return Bundle().apply {
                // Always written as null here. A chosen method comes back through
                // createResultIntent under the same key.
                putParcelable(BundleUtils.KEY_PAYMENT_METHOD_DATA, null)
                // Action 1 is also the default in getAction, so a missing key reads the same as
                // this bundle.
                putInt(KEY_ACTION, 1)
                putInt(KEY_METHOD_VISIBILITY, methodVisibility)
                putInt(KEY_MODULE_FROM, moduleFrom)
                putInt("com.pelnelio.scm.EXTRA_SUB_ACTION", 3)
                // A null account is stored as an explicit null entry.
                putParcelable("com.pelnelio.scm.PRELOGIN_VALIDATE_ACCOUNT_DETAILS", validatedAccount)
            }
        }

        /** [createPaymentBundle] under the name the AutoPay step uses (app.helpers.BundleHelper). */
        @JvmStatic
        fun createBundle(methodVisibility: Int, moduleFrom: Int, validatedAccount: ValidatedAccount?): Bundle =
            createPaymentBundle(methodVisibility, moduleFrom, validatedAccount)

        @JvmStatic
        fun createIntent(context: Context, moduleId: String, extras: Bundle?): Intent {
            // The extras are merged after the module id, so a KEY_MODULE_ID inside them replaces
            // it.
            return Intent(context, BillingActivity::class.java).apply {
                putExtra(KEY_MODULE_ID, moduleId)
                extras?.let { putExtras(it) }
            }
        }

        @JvmStatic
        fun createResultIntent(paymentMethod: PaymentMethod?): Intent {
            // The cast selects the Parcelable overload of putExtra; a null method is stored as
            // null.
            return Intent().apply { putExtra(BundleUtils.KEY_PAYMENT_METHOD_DATA, paymentMethod as Parcelable?) }
        }

        @JvmStatic
        fun createBillBundle(billData: AccountResponse?, isDashboard: Boolean): Bundle {
            return Bundle().apply {
                if (billData != null) {
                    // serializeNulls keeps null fields as JSON nulls, and the special
                    // floating-point option lets NaN or Infinity be written instead of throwing.
                    val builder = GsonBuilder()
                    builder.serializeNulls()
                    builder.serializeSpecialFloatingPointValues()
                    putString(KEY_CURRENT_BILL_DATA, builder.create().toJson(billData))
                }
                // Written even without bill data; in that case the bundle holds only this flag.
                putBoolean(KEY_IS_DASHBOARD, isDashboard)
            }
        }

        @JvmStatic
        fun Bundle?.getAction(): Int = this?.getInt(KEY_ACTION, 1) ?: 1

        @JvmStatic
        fun parseContentType(value: String): BannerContentType {
            // Matching ignores case, so "TEXT" gives TEXT. Every other value, unknown ones
            // included, maps to IMAGE.
            return when (value.lowercase(Locale.ROOT)) {
                TITLE_TEXT -> BannerContentType.TEXT
                IMAGE -> BannerContentType.IMAGE
                else -> BannerContentType.IMAGE
            }
        }

        @JvmStatic
        fun calculateFillPosition(dataSet: FillData, provider: ChartRenderer): Float {
            val max = provider.getYChartMax()
            val min = provider.getYChartMin()
            val lineData = provider.lineData
            // A data set that crosses zero fills to the zero line.
            return if (dataSet.yMax > 0.0f && dataSet.yMin < 0.0f) {
                0.0f
            } else {
                val fillMax = if (lineData.yMax > 0.0f) 0.0f else max
                val fillMin = if (lineData.yMin < 0.0f) 0.0f else min
                // A non-negative set fills down to 0 if any line data dips below zero, else down
                // to the chart minimum. A set at or below zero fills up to 0 if any line data
                // rises above zero, else up to the chart maximum. Example: a set from 2 to 5 with
                // an overall minimum of 1 fills to the chart minimum.
                if (dataSet.yMin >= 0.0f) fillMin else fillMax
            }
        }

        @JvmStatic
        fun Bundle?.getPaymentMethodData(): PaymentMethod? {
            // A null bundle gives null without any lookup.
            return if (this != null) AppUtils.getParcelableCompat(this, KEY_PAYMENT_METHOD_DATA, PaymentMethod::class.java) as PaymentMethod? else null
        }

        @JvmStatic
        fun Bundle?.getModuleFrom(): Int = this?.getInt(KEY_MODULE_FROM) ?: 0

        @JvmStatic
        fun Bundle?.getMethodVisibility(): Int = this?.getInt(KEY_METHOD_VISIBILITY, 3) ?: 3
    }



    /**
     * Throws if list is null or not a MutableList; otherwise clears it in place.
     */
    override fun clearList(list: Any?) {
        @Suppress("UNCHECKED_CAST")
        (list as MutableList<Any?>).clear()
    }
    override fun parseSettings(clock: BundleUtils, json: JSONObject): AppSettings {
        json.optInt("settings_version", 0)
        // In seconds; used only when expires_at is absent.
        val cacheDuration = json.optInt("cache_duration", 3600)
        val uploadRate = json.optDouble("on_demand_upload_rate_per_minute", 10.0)
        val backoffBase = json.optDouble("on_demand_backoff_base", 1.2)
        val backoffStepSeconds = json.optInt("on_demand_backoff_step_duration_seconds", 60)
        // Without a session object the event limit falls back to 8; message truncation is always
        // off.
        val exceptionSettings = if (json.has("session")) {
            val sessionJson = json.getJSONObject("session")
            ExceptionSettings(
                sessionJson.optInt("max_custom_exception_events", 8), false)

        } else {
            ExceptionSettings(JSONObject().optInt("max_custom_exception_events", 8), false)
        }
        // getJSONObject throws JSONException when "features" is missing, so this key is required,
        // unlike the others.
        val featuresJson = json.getJSONObject("features")
        val featureFlags = FeatureFlags(
            featuresJson.optBoolean("collect_reports", true), featuresJson.optBoolean("collect_anrs", false),
            featuresJson.optBoolean("collect_build_ids", false))
        val expiresAt: Long
        if (json.has("expires_at")) {
            expiresAt = json.optLong("expires_at")
        } else {
            // Example: cache_duration 7200 gives now + 7,200,000 ms; the value is converted to
            // Long before the multiply.
            expiresAt = cacheDuration.toLong() * 1000L + System.currentTimeMillis()
        }
        return AppSettings(expiresAt, exceptionSettings, featureFlags, uploadRate, backoffBase, backoffStepSeconds)
    }

    /**
     * Both lookups pass the name unchanged to ParcelHelper.
     */
    override fun getIdentifier(context: Context, name: String): Int {
        return ParcelHelper.findIdentifier(context, name)
    }

    override fun resolveIdentifierWithFlag(context: Context, name: String, flag: Boolean): Int {
        return ParcelHelper.findIdentifierWithFlag(context, name, flag)
    }

    /** As the listener of a list sheet (the guest role picker) it has nothing to do when the sheet closes. */
    override fun onDismissed() {}

    /**
     * Neither this callback nor afterTextChanged does any work.
     */
    override fun onClear() {

    }

    override fun afterTextChanged(editable: Editable?) {

    }

    override fun isEmpty(text: Spannable): Boolean {
        return text.isEmpty()

    }

    override fun isNotEmpty(text: Spannable): Boolean {
        return text.isNotEmpty()
    }

    /**
     * Returns the same instance, unchanged.
     */
    override fun normalizeText(text: Spannable): Spannable {
        return text
    }
}
