package app.util.helpers

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Path
import android.media.MediaExtractor
import android.media.MediaMetadataRetriever
import adapter.delegates.OnFieldBound
import com.google.android.gms.internal.measurement.C3_2
import com.google.android.gms.internal.measurement.E3_2
import com.google.android.gms.internal.measurement.O3_2
import com.google.android.gms.internal.measurement.Q3_2
import com.google.android.gms.internal.measurement.m4_2
import com.google.android.gms.internal.measurement.o4_2
import com.google.firebase.components.ComponentRegistrar
import com.pelnelio.scm.R
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.pelnelio.scm.module.outage.model.OutageData
import components.ComponentSpec
import app.account.password.DashboardFragment
import app.model3.DynamicFormData
import factories.NamedFactory
import formmodel.FormState
import app.account.model.PremiseMeter
import forms.DataKey
import app.common.DownloadChecker
import forms.SCMBrowserCallbacks
import mapmodel.MapItem
import app.map.cluster.MapRendererProvider
import media.ByteBufferSource
import media.OnFieldBound2
import network.ConnectionResponse
import pages.OnPageVisibility
import profile.BaseProfileViewHolder
import subscriptions.ServiceStatusFragment
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.nio.ByteBuffer
import java.security.NoSuchAlgorithmException
import java.security.Provider
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.NoSuchPaddingException

/**
 * The constructor's `type` selects the behaviour of getFlag and getInstance. Most other callbacks
 * do nothing.
 */
open class ControllerFactory : OnFieldUpdated, BaseProfileViewHolder, DataKey, OnFieldBound,
    SCMBrowserCallbacks, DownloadChecker, OnPageVisibility, ServiceStatusFragment, OnFieldBound2,
    MapRendererProvider {

    @JvmField
    val type: Int

    constructor(type: Int) {
        this.type = type
    }

    /**
     * The fragment is not kept, and this instance always has type 20.
     */
    constructor(dashboard: DashboardFragment?) {
        type = 20
    }

    override fun onPageShown() {

    }

    override fun onPageHidden(reason: Int) {

    }

    override fun onFieldUpdated(field: DynamicFormData?) {

    }

    @Throws(IOException::class)
    override fun setExtractorSource(extractor: MediaExtractor, source: Any?) {
        val buffer = source as ByteBuffer?
        extractor.setDataSource(ByteBufferSource(buffer))
    }

    override fun setRetrieverSource(retriever: MediaMetadataRetriever, source: Any?) {
        val buffer = source as ByteBuffer?
        retriever.setDataSource(ByteBufferSource(buffer))
    }

    override fun onLogout() {

    }

    override fun onFieldBound(data: DynamicFormData, premise: PremiseMeter?) {
    }

    override fun getOptionList(dynamicFormData: DynamicFormData): ArrayList<*>? {
        return ArrayList<Any?>()
    }

    override fun selectOption(dynamicFormData: DynamicFormData, item: OptionItem?) {
    }

    override fun createBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    override fun getSelectedOption(dynamicFormData: DynamicFormData): OptionItem? {
        return null
    }

    /**
     * Types 0 to 3 read their own flags. Every other type, including 20, takes the last branch.
     */
    override fun getFlag(): Any {
        when (type) {
            0 -> {
                O3_2.b.get() as Q3_2
                return Q3_2.a.a() as Boolean
            }
            1 -> {
                m4_2.b.get() as o4_2
                return o4_2.e.a() as Boolean
            }
            2 -> {
                m4_2.b.get() as o4_2
                return o4_2.f.a() as Boolean
            }
            3 -> {
                m4_2.b.get() as o4_2
                return o4_2.h.a() as Boolean
            }
            else -> {
                C3_2.b.get() as E3_2
                return E3_2.c.a() as Boolean
            }
        }
    }

    override fun createBitmapCopy(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    /**
     * The bitmap must not be used after this call.
     */
    override fun recycleBitmap(bitmap: Bitmap) {
        bitmap.recycle()
    }

    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    override fun getInstance(algorithm: String, provider: Provider?): Any {

        when (type) {
            13 -> {
                return if (provider == null) {
                    Cipher.getInstance(algorithm)
                } else {
                    Cipher.getInstance(algorithm, provider)
                }

            }
            else -> {
                return if (provider == null) {
                    Mac.getInstance(algorithm)
                } else {
                    Mac.getInstance(algorithm, provider)
                }
            }

        }
    }

    override fun getFieldState(dynamicFormData: DynamicFormData): FormState? {
        return null
    }

    companion object {

        @JvmField
        var instance: ControllerFactory? = null

        /**
         * The connection is made here, so network failures surface as IOException from this call.
         * A null or malformed URL throws MalformedURLException.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun openConnection2(urlStr: String?): ConnectionResponse {
            val urlConn: HttpURLConnection

            val connUrl = URL(urlStr)
            urlConn = connUrl.openConnection() as HttpURLConnection
            urlConn.requestMethod = "GET"
            urlConn.connect()

            return ConnectionResponse(urlConn)
        }

        @JvmStatic
        fun createPath(dotX: Float, dotY: Float, newDotX: Float, newDotY: Float): Path {
            val path = Path()
            path.moveTo(dotX, dotY)
            path.lineTo(newDotX, newDotY)
            return path
        }

        @JvmStatic
        fun openWebPage(context: Context, webUrl: String, title: String) {
            val intent = Intent(context, SCMBrowserActivity::class.java)
            intent.addFlags(268435456)
            intent.putExtra("com.pelnelio.scm.KEY_LAUNCH_URL", webUrl)
            intent.putExtra("com.pelnelio.scm.KEY_TITLE", title)
            // URL type 0 loads the given URL directly, while openUbBrowser uses type 1 with module
            // names instead.
            intent.putExtra("com.pelnelio.scm.KEY_URL_TYPE", 0)
            context.startActivity(intent)
        }

        @JvmStatic
        fun openUbBrowser(
            context: Context,
            apiType: Int,
            title: String?,
            ubModuleName: String,
            ubSubModuleName: String
        ) {
            val intent = Intent(context, SCMBrowserActivity::class.java)
            intent.addFlags(268435456)
            intent.putExtra("com.pelnelio.scm.KEY_URL_TYPE", 1)
            intent.putExtra("com.pelnelio.scm.KEY_API_TYPE", apiType)
            intent.putExtra("com.pelnelio.scm.KEY_TITLE", title)
            intent.putExtra("com.pelnelio.scm.KEY_UB_MODULE_NAME", ubModuleName)
            intent.putExtra("com.pelnelio.scm.KEY_UB_SubModule_Name", ubSubModuleName)
            context.startActivity(intent)
        }
    }

    /**
     * Counts map to icons in decades, so 250 falls in 100 to 999 and gives notpowered_new11. A
     * count of zero or less gets the same icon as 1 to 9.
     */
    override fun getOutageIconRes(mapItem: MapItem): Int {
        val affectedCount = (mapItem as OutageData).numberOfCustomerAffected

        return when {
            1 <= affectedCount && affectedCount < 10 -> R.drawable.notstatred
            10 <= affectedCount && affectedCount < 100 -> R.drawable.notstat
            100 <= affectedCount && affectedCount < 1000 -> R.drawable.notpowered_new11
            affectedCount >= 1000 -> R.drawable.notpowered_new1
            else -> R.drawable.notstatred
        }
    }

    /**
     * Order is preserved and unnamed components pass through unchanged.
     */
    fun wrapComponents(registrar: ComponentRegistrar): List<Any?> {
        val components = ArrayList<Any?>()
        for (component in registrar.components as List<ComponentSpec<Any?>>) {
            var current = component
            val name = current.name
            // Named components get their factory wrapped together with the name.
            if (name != null) {
                val factory = NamedFactory(16, name, current)
                val componentType = current.type
                val publishedEvents = current.publishedEvents
                val providedTypes = current.providedTypes
                val dependencies = current.dependencies
                val instantiation = current.instantiation
                current = ComponentSpec(
                    name,
                    providedTypes,
                    dependencies,
                    instantiation,
                    componentType,
                    factory,
                    publishedEvents
                )
            }
            components.add(current)
        }
        return components
    }
}
