/*
 * Combines several interface implementations under an integer mode, with the no-argument
 * constructor setting mode 10. In getInstance, mode 13 gives a KeyAgreement and any other mode a
 * MessageDigest. The option methods return null or fresh empty lists. addListener starts a
 * listener at once. create hands the config to the framework SQLite factory, and build wraps the
 * GlideUrl-to-stream loader from the multi-factory in a UrlLoader. The companion picks the closest
 * font by weight and slant, builds a preference bundle, and builds an intent for DorneTorActivity.
 */
package app.util.helpers

import android.content.Context
import android.content.Intent
import android.graphics.fonts.Font
import android.graphics.fonts.FontFamily
import android.graphics.fonts.FontStyle
import android.os.Bundle
import android.os.Parcelable
import chooser.ui.DismissCallback
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.module.billing.view.payment_center.view.DorneTorActivity
import com.google.crypto.tink.subtle.EngineWrapper
import app.model3.DynamicFormData
import adapter.delegates.OnPlanSelected
import adapter.delegates.OptionProvider
import adapter.delegates.OptionSource
import com.bumptech.glide.manager.LifecycleListener
import com.bumptech.glide.manager.Lifecycle as LifecycleSource
import com.bumptech.glide.load.model.ModelLoaderFactory
import com.bumptech.glide.load.model.ModelLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.MultiModelLoaderFactory
import com.bumptech.glide.load.model.stream.UrlLoader
import app.alert.model.NotificationPref
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration as OpenHelperConfig
import androidx.sqlite.db.SupportSQLiteOpenHelper.Factory as OpenHelperFactory
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import java.io.InputStream
import java.net.URL
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.security.Provider
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.KeyAgreement

class CompatHelper : OptionProvider, OpenHelperFactory, EngineWrapper<Any>, OptionSource, OnPlanSelected, ModelLoaderFactory<URL, InputStream>, LifecycleSource {

    @JvmField
    val mode: Int

    constructor(mode: Int) {
        this.mode = mode
    }

    constructor() {
        // Fixes the mode at 10, so getInstance on such an instance returns MessageDigest objects.
        mode = 10
        ConcurrentHashMap<Any, Any>()
    }

    override fun removeListener(callback: LifecycleListener) {}

    override fun getOption(e: DynamicFormData?): OptionItem? {

            return null
    }

    override fun getSelectedOption(e: DynamicFormData?): OptionItem? {
        return when (mode) {
            9 -> null
            else -> null
        }
    }



    /**
     * The listener is started immediately and never stored. removeListener therefore has nothing
     * to undo, and later lifecycle changes do not reach it.
     */
    override fun addListener(callback: LifecycleListener) {
        callback.onStart()
    }

    /**
     * Each call returns a new list, so a caller may change it without affecting other callers.
     */
    override fun getOptions(e: DynamicFormData?): ArrayList<OptionItem> {
        return ArrayList()
    }

    override fun selectOption(e: DynamicFormData?, optionItem: OptionItem) {

    }

    override fun create(config: OpenHelperConfig): SupportSQLiteOpenHelper {

        // The framework helper for the config's context, name, callback and no-backup choice.
        return FrameworkSQLiteOpenHelperFactory().create(config)
    }

    override fun onPlanSelected(e: DynamicFormData?) {


    }

    override fun getOptionList(e: DynamicFormData): ArrayList<OptionItem> {
        return when (mode) {
            9 -> ArrayList()
            else -> ArrayList()
        }
    }

    override fun teardown() {

    }

    override fun build(factory: MultiModelLoaderFactory): ModelLoader<URL, InputStream> {
        // UrlLoader turns each URL into a GlideUrl and delegates to the loader obtained here, so
        // URL loading follows whatever GlideUrl-to-InputStream loader the factory has registered.
        return UrlLoader(factory.build(GlideUrl::class.java, InputStream::class.java))
    }

    @Throws(NoSuchAlgorithmException::class)
    override fun getInstance(algorithm: String, provider: Provider?): Any {
        return when (mode) {
            // A null provider uses the default lookup and a non-null one is passed through. Every
            // mode except 13 gets a MessageDigest.
            13 -> if (provider == null) KeyAgreement.getInstance(algorithm) else KeyAgreement.getInstance(algorithm, provider)
            else -> if (provider == null) MessageDigest.getInstance(algorithm) else MessageDigest.getInstance(algorithm, provider)
        }
    }


    companion object {

        /**
         * The family must hold at least one font, because index 0 is read before the loop. Bit 0
         * of targetStyle requests bold (700 versus 400) and bit 1 requests italic; higher bits are
         * ignored.
         */
        fun selectBestFont(family: FontFamily, targetStyle: Int): Font {
            val targetFontStyle = FontStyle(
                if (targetStyle and 0b001 != 0) FontStyle.FONT_WEIGHT_BOLD else FontStyle.FONT_WEIGHT_NORMAL,
                if (targetStyle and 0b010 != 0) FontStyle.FONT_SLANT_ITALIC else FontStyle.FONT_SLANT_UPRIGHT
            )

            var bestFont = family.getFont(0)
            var bestScore = fontStyleDistance(targetFontStyle, bestFont.style)

            // The strict less-than keeps the earliest font on a tie. For example, if fonts 0 and 2
            // both score 1, font 0 is returned.
            for (i in 1 until family.size) {
                val font = family.getFont(i)
                val score = fontStyleDistance(targetFontStyle, font.style)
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

            // Each full 100 of weight difference adds 1 through integer division, and a slant
            // mismatch adds 2. For a bold upright target (700), an italic 400 font scores 300/100
            // + 2 = 5 and an upright 500 font scores 200/100 + 0 = 2, so the 500 font wins.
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
            // Preference data is stored only when it is non-null. Every other value is always
            // written, with the defaults giving 0, an empty list and false.
            val bundle = Bundle()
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
            // The bundle's extras are added after the module id, so a bundle holding the same key
            // replaces that id.
            val intent = Intent(context, DorneTorActivity::class.java)
            intent.putExtra("com.pelnelio.scm.KEY_MODULE_ID", moduleId)
            bundle?.let { intent.putExtras(it) }
            return intent
        }


    }


}
