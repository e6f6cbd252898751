package app.util.helpers

import android.content.Context
import android.content.Intent
import android.graphics.fonts.Font
import android.graphics.fonts.FontFamily
import android.graphics.fonts.FontStyle
import android.os.Bundle
import android.os.Parcelable
import bounds.Bound
import chooser.ui.DismissCallback
import com.google.android.gms.internal.measurement.B4_2
import com.google.android.gms.internal.measurement.C3_2
import com.google.android.gms.internal.measurement.E3_2
import com.google.android.gms.internal.measurement.m4_2
import com.google.android.gms.internal.measurement.o4_2
import com.google.android.gms.internal.measurement.s4_2
import com.google.android.gms.internal.measurement.u4_2
import com.google.android.gms.internal.measurement.z4_2
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.module.billing.view.payment_center.view.DorneTorActivity
import crypto.ProviderHolder
import app.model3.DynamicFormData
import adapter.delegates.OnPlanSelected
import adapter.delegates.OptionProvider
import adapter.delegates.OptionSource
import lifecycle.LifecycleCallback
import lifecycle.LifecycleSource
import modelloading.LoaderCallback
import modelloading.ModelLoader
import modelloading.ModelUrl
import modelloading.MultiLoaderFactory
import modelloading.WrappingLoader
import app.alert.model.NotificationPref
import sqlite.OpenHelper
import sqlite.OpenHelperFactory
import sqlitecallback.OpenHelperCallback
import sqliteframework.FrameworkOpenHelper
import java.io.InputStream
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyAgreement

class CompatHelper : BaseProfileViewHolder, OptionProvider, OpenHelperFactory, DismissCallback, ProviderHolder, OptionSource, OnPlanSelected, LoaderCallback, LifecycleSource {

    @JvmField
    val mode: Int

    constructor(mode: Int) {
        this.mode = mode
    }

    constructor() {
        // Mode 10 is fixed here; the map built on the next line is not kept.
        mode = 10
        ConcurrentHashMap<Any, Any>()
    }

    constructor(first: Bound, second: Bound) {
        mode = 20
        // The comparison of two constants is always false, so this constructor never throws and
        // both bounds are ignored.
        if (!(0.0f <= 0.0f)) {
            throw IllegalArgumentException()
        }
    }

    override fun init(callback: LifecycleCallback) {}

    override fun getOption(e: DynamicFormData?): OptionItem? {

            return null
    }

    override fun select(e: DynamicFormData?): OptionItem? {
        return when (mode) {
            9 -> null
            else -> null
        }
    }



    override fun dismiss(callback: LifecycleCallback) {
        callback.onStart()
    }

    override fun getOptions(e: DynamicFormData?): ArrayList<OptionItem> {
        return ArrayList()
    }

    override fun selectOption(e: DynamicFormData?, optionItem: OptionItem) {

    }

    override fun createDefaultStatusCheckRequest(config: OpenHelperConfig): OpenHelper {

        // Each cast throws ClassCastException if the config holds a value of another type or null
        // in that field.
        return FrameworkOpenHelper(config.context as Context, config.name as String, config.callback as OpenHelperCallback, config.useNoBackupDirectory)
    }

    override fun onPlanSelected(e: DynamicFormData?) {


    }

    override fun getOptionList(e: DynamicFormData): ArrayList<OptionItem> {
        return when (mode) {
            9 -> ArrayList()
            else -> ArrayList()
        }
    }

    override fun resetListener() {

    }

    override fun build(factory: MultiLoaderFactory): ModelLoader {
        // The wrapped loader fetches model URLs as input streams.
        return WrappingLoader(factory.build(ModelUrl::class.java, InputStream::class.java), 1)
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun getInstance(algorithm: String, provider: Provider?): Any {
        return when (mode) {
            // Mode 13 yields a KeyAgreement; every other mode yields a MessageDigest. A null
            // provider uses the platform's default provider lookup.
            13 -> if (provider == null) KeyAgreement.getInstance(algorithm) else KeyAgreement.getInstance(algorithm, provider)
            else -> if (provider == null) MessageDigest.getInstance(algorithm) else MessageDigest.getInstance(algorithm, provider)
        }
    }


    companion object {

        fun selectBestFont(family: FontFamily, targetStyle: Int): Font {
            // Bit 0 of the style requests bold and bit 1 italic; for example 3 means bold italic.
            val targetFontStyle = FontStyle(
                if (targetStyle and 0b001 != 0) FontStyle.FONT_WEIGHT_BOLD else FontStyle.FONT_WEIGHT_NORMAL,
                if (targetStyle and 0b010 != 0) FontStyle.FONT_SLANT_ITALIC else FontStyle.FONT_SLANT_UPRIGHT
            )

            // Throws if the family has no fonts. Index 0 is the starting candidate, so ties keep
            // the earliest font.
            var bestFont = family.getFont(0)
            var bestScore = fontStyleDistance(targetFontStyle, bestFont.style)

            for (i in 1 until family.size) {
                val font = family.getFont(i)
                val score = fontStyleDistance(targetFontStyle, font.style)
                // Strict less-than keeps the first font among equally distant ones.
                if (score < bestScore) {
                    bestFont = font
                    bestScore = score
                }
            }
            return bestFont
        }

        fun fontStyleDistance(
            style: FontStyle,
            other: FontStyle
        ): Int {
            val styleDistance = if (style.slant == other.slant) {
                0 // Matching slants
            } else {
                2
            }

            // One point per 100 weight units plus 2 for a slant mismatch; for example a target of
            // 700 italic against 400 upright scores 3 + 2 = 5.
            return Math.abs(style.weight - other.weight) / 100 + styleDistance
        }

        /** Builds a bundle with the given preference arguments. */
        fun buildPreferenceBundle(
            category: String,
            preferenceData: NotificationPref?,
            usageAlertType: Int = 0,
            meterTypes: ArrayList<Int> = arrayListOf(),
            channel: ArrayList<out Parcelable>,
            isDirectRedirection: Boolean = false
        ): Bundle {
            val bundle = Bundle()
            // A null preference leaves the key absent rather than storing null.
            preferenceData?.let {
                bundle.putParcelable("com.pelnelio.scm.PREFERENCE_DATA", it)
            }
            bundle.putString("com.pelnelio.scm.CATEGORY", category)
            bundle.putInt("com.pelnelio.scm.USAGE_ALERT_TYPE", usageAlertType)
            bundle.putIntegerArrayList("com.pelnelio.scm.METER_TYPE", meterTypes)
            bundle.putParcelableArrayList("com.pelnelio.scm.Channel_Type", channel)
            bundle.putBoolean("com.pelnelio.scm.IS_DIRECT_REDIRECTION", isDirectRedirection)
            return bundle
        }


        fun createDorneTorIntent(
            context: Context,
            moduleId: String,
            bundle: Bundle?
        ): Intent {
            val intent = Intent(context, DorneTorActivity::class.java)
            intent.putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
            // Extras from the bundle are added after the module id, so a bundle entry with the
            // same key replaces it.
            bundle?.let { intent.putExtras(it) }
            return intent
        }


    }


    override fun getValue(): Any {
        return when (mode) {
            0 -> {
                // Each branch reads the holder's field before reading the flag; the flag result is
                // cast and throws if it is not a Boolean.
                s4_2.b.get()
                u4_2.a.a() as Boolean
            }
            1 -> {
                m4_2.b.get()
                o4_2.g.a() as Boolean
            }
            2 -> {
                m4_2.b.get()
                o4_2.b.a() as Boolean
            }
            3 -> {
                z4_2.b.get()
                B4_2.b.a() as Boolean
            }
            else -> {
                C3_2.b.get()
                E3_2.a.a() as Boolean
            }
        }
    }
}
