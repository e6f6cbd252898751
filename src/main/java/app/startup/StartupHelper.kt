/*
 * Wraps an application Context to serve several startup hooks: drawable loading, an emoji
 * initialization on a private single-thread executor, package and instant-app lookups, database
 * open-helper creation and loader creation. Each method works from the stored context and keeps no
 * other state between calls.
 */
package app.startup

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.os.Binder
import android.os.Process
import api.request.OpenHelperDelegate
import app.base.UiActionRunnable
import app.context.CommonUtils
import app.playcore.OpenHelper
import app.playcore.OpenHelperFactory
import app.util.helpers.CustomTabsBuilder
import com.bumptech.glide.c_2
import database.FrameworkOpenHelper
import emoji.Initializer
import emoji.NamedThreadFactory
import loading.AccountInformationParser
import java.util.concurrent.LinkedBlockingDeque
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

class StartupHelper(
    val context: Context,
    internalStorage: Boolean
) : LoaderCallback, DrawableProvider, OpenHelperFactory, Initializer {
    /**
     * The one-argument form stores the application context rather than the context passed in.
     */
    constructor(context: Context) : this(context.applicationContext, false)

    override fun getResourceClass(): Class<*> {
        return Drawable::class.java
    }

    override fun loadDrawable(
        resources: Resources,
        id: Int,
        theme: Resources.Theme?
    ): Any? {
        return c_2.f(context, context, id, theme)
    }

    override fun initialize(callback: AccountInformationParser) {
        val threadFactory = NamedThreadFactory("EmojiCompatInitializer")
        // There are no core threads and at most one worker, so with the unbounded deque tasks
        // queue and run one at a time on a thread created on demand, which ends after 15 idle
        // seconds.
        val threadPoolExecutor = ThreadPoolExecutor(
            0,
            1,
            15L,
            TimeUnit.SECONDS,
            LinkedBlockingDeque<Runnable>(),
            threadFactory
        )
        threadPoolExecutor.allowCoreThreadTimeOut(true)
        // The runnable receives this helper, the callback and the executor it runs on.
        threadPoolExecutor.execute(
            UiActionRunnable(this, callback, threadPoolExecutor, 11)
        )
    }

    override fun onResourceReady(resource: Any) {
        // Only the type is checked
        resource as Drawable
    }

    /**
     * Takes flags before the package name, the reverse of PackageManager's order; an unknown
     * package throws NameNotFoundException.
     */
    @Throws(PackageManager.NameNotFoundException::class)
    fun getApplicationInfo2(
        flags: Int,
        packageName: String
    ): ApplicationInfo {
        return context.packageManager.getApplicationInfo(packageName, flags)
    }

    @Throws(PackageManager.NameNotFoundException::class)
    fun getPackageInfo2(
        flags: Int,
        packageName: String
    ): PackageInfo {
        return context.packageManager.getPackageInfo(packageName, flags)
    }

    fun isCallerInstantApp(): Boolean {
        // Outside a binder call, or when the caller is this app, the calling uid equals the app's
        // own uid and the check uses this app's context.
        val callingUid = Binder.getCallingUid()
        val myUid = Process.myUid()
        return if (callingUid == myUid) {
            CommonUtils.checkInstantApp(context)
        } else {
            // getNameForUid gives null for an unknown uid, which the == true test turns into
            // false.
            context.packageManager.getNameForUid(Binder.getCallingUid())
                ?.let(context.packageManager::isInstantApp) == true
        }
    }

    override fun createOpenHelper(request: CustomTabsBuilder): OpenHelper {
        val callback = request.owner as OpenHelperDelegate
        val name = request.payload as String?
        if (name == null || name.isEmpty()) {
            throw IllegalArgumentException(
                "Must set a non-null database name to a configuration that uses the no backup directory."
            )
        }
        // The values handed to FrameworkOpenHelper are read back from this new builder rather than
        // from request.
        val builder = CustomTabsBuilder(context, name, callback, true)
        val helperContext = builder.extra as Context
        val useNoBackupDirectory = builder.enabled
        val helperName = builder.payload as String
        val helperCallback = builder.owner as OpenHelperDelegate
        return FrameworkOpenHelper(helperContext, helperName, helperCallback, useNoBackupDirectory)
    }

    override fun createLoader(request: LoaderRequest): DataLoader {
        // Each call builds a new ResourceLoader tied to the context and to this helper.
        return ResourceLoader(context, this)
    }
}
