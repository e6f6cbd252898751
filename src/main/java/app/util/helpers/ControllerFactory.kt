/*
 * Acts as one implementer of several form, chooser, logout and map callbacks, most of which do
 * nothing or return empty or null results. The type given at construction only changes
 * getInstance, which builds a Cipher or a Mac. The companion builds paths and launches the in-app
 * browser with intent extras. getIconRes maps an outage's affected-customer count to a drawable.
 */
package app.util.helpers

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Path
import adapter.delegates.OnFieldBound
import adapter.delegates.OnFieldUpdated
import adapter.delegates.ChooserCallbacks
import com.pelnelio.scm.R
import com.pelnelio.scm.application.chooser.OptionItem
import com.pelnelio.scm.module.browser.view.SCMBrowserActivity
import com.pelnelio.scm.module.outage.model.OutageData
import app.account.password.DashboardFragment
import app.model3.DynamicFormData
import app.account.model.BillCycleEntry
import app.account.model.PremiseMeter
import clustering.MapItem
import app.map.cluster.MapRendererProvider
import session.LogoutListener
import java.security.NoSuchAlgorithmException
import java.security.Provider
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.NoSuchPaddingException

open class ControllerFactory : OnFieldUpdated, OnFieldBound, ChooserCallbacks, LogoutListener,
    MapRendererProvider {

    /**
     * Fixed at construction. 13 makes getInstance return a Cipher, and any other value makes it
     * return a Mac.
     */
    @JvmField
    val type: Int

    constructor(type: Int) {
        this.type = type
    }

    /**
     * The dashboard argument is not kept. Such an instance gets type 20, so getInstance yields a
     * Mac.
     */
    constructor(dashboard: DashboardFragment?) {
        type = 20
    }

    fun onPageShown() {

    }

    fun onPageHidden(reason: Int) {

    }

    override fun onFieldUpdated(field: DynamicFormData?) {

    }

    override fun onLogout() {

    }

    override fun onFieldBound(data: DynamicFormData, premise: PremiseMeter?) {
    }

    /**
     * Returns a fresh empty list on each call, so a chooser backed by this instance has no options
     * to show.
     */
    override fun getOptionList(dynamicFormData: DynamicFormData): ArrayList<*>? {
        return ArrayList<Any?>()
    }

    override fun selectOption(dynamicFormData: DynamicFormData, item: OptionItem?) {
    }

    fun createBitmap(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    override fun getSelectedOption(dynamicFormData: DynamicFormData): OptionItem? {
        return null
    }

    /**
     * Allocates a new blank bitmap of the given size and config, exactly as createBitmap does.
     */
    fun createBitmapCopy(width: Int, height: Int, config: Bitmap.Config): Bitmap {
        return Bitmap.createBitmap(width, height, config)
    }

    /**
     * After recycle the bitmap's pixel memory is released, so callers must not draw or read it
     * again.
     */
    fun recycleBitmap(bitmap: Bitmap) {
        bitmap.recycle()
    }

    /**
     * Returns Any, so callers cast to Cipher or Mac according to type. A null provider uses the
     * default provider lookup. An unknown algorithm throws NoSuchAlgorithmException; for example,
     * type 13 with a transformation string gives a Cipher, and type 20 with the same string fails.
     */
    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    fun getInstance(algorithm: String, provider: Provider?): Any {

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

    override fun getFieldState(dynamicFormData: DynamicFormData): BillCycleEntry? {
        return null
    }

    companion object {

        /**
         * Shared, publicly settable holder that starts out null.
         */
        @JvmField
        var instance: ControllerFactory? = null

        /**
         * Builds a single straight segment from (dotX, dotY) to (newDotX, newDotY).
         */
        @JvmStatic
        fun createPath(dotX: Float, dotY: Float, newDotX: Float, newDotY: Float): Path {
            val path = Path()
            path.moveTo(dotX, dotY)
            path.lineTo(newDotX, newDotY)
            return path
        }

        /**
         * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context. URL type 0 tells the
         * browser screen to load webUrl directly.
         */
        @JvmStatic
        fun openWebPage(context: Context, webUrl: String, title: String) {
            val intent = Intent(context, SCMBrowserActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("com.pelnelio.scm.KEY_LAUNCH_URL", webUrl)
            intent.putExtra("com.pelnelio.scm.KEY_TITLE", title)
            intent.putExtra("com.pelnelio.scm.KEY_URL_TYPE", 0)
            context.startActivity(intent)
        }

        /**
         * URL type 1 marks this launch as driven by apiType and the module names instead of a URL.
         * The title may be null here.
         */
        @JvmStatic
        fun openUbBrowser(
            context: Context,
            apiType: Int,
            title: String?,
            ubModuleName: String,
            ubSubModuleName: String
        ) {
            val intent = Intent(context, SCMBrowserActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("com.pelnelio.scm.KEY_URL_TYPE", 1)
            intent.putExtra("com.pelnelio.scm.KEY_API_TYPE", apiType)
            intent.putExtra("com.pelnelio.scm.KEY_TITLE", title)
            intent.putExtra("com.pelnelio.scm.KEY_UB_MODULE_NAME", ubModuleName)
            intent.putExtra("com.pelnelio.scm.KEY_UB_SubModule_Name", ubSubModuleName)
            context.startActivity(intent)
        }
    }

    /**
     * Buckets by count: 1–9 gives notstatred, 10–99 notstat, 100–999 notpowered_new11, and 1000 or
     * more notpowered_new1. Zero or negative counts fall to the else branch and reuse notstatred;
     * for example, 250 gives notpowered_new11. A null or non-OutageData argument makes the cast
     * throw.
     */
    override fun getIconRes(mapItem: Any?): Int {
        val affectedCount = (mapItem as OutageData).numberOfCustomerAffected

        return when {
            1 <= affectedCount && affectedCount < 10 -> R.drawable.notstatred
            10 <= affectedCount && affectedCount < 100 -> R.drawable.notstat
            100 <= affectedCount && affectedCount < 1000 -> R.drawable.notpowered_new11
            affectedCount >= 1000 -> R.drawable.notpowered_new1
            else -> R.drawable.notstatred
        }
    }
}
