/*
 * Builds one of many objects or values on demand. Each instance holds a target and an index, and
 * invoke() switches on the index, casts the target to the type that branch expects, and builds or
 * looks up the result. Most branches wrap the target in an adapter, presenter or actions object.
 * Others do work: creating a shared client once, registering a file path, building a user-agent
 * string or posting a runnable. A target of the wrong type throws ClassCastException, and any
 * index not listed falls to the LoginActions branch.
 */
package app.factory

import account.AccountRepository
import accountui.AccountPresenter
import actions.DetailActions
import actions.ListActions
import alerts.AlertsViewModel
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import app.lifecycle.SavedStateHandlesVM
import androidx.lifecycle.T_2
import androidx.lifecycle.ViewModelStoreOwner
import velvivia.ApiClient
import api.AppInfo
import banner.BannerActions
import banner.BannerView
import billing.BillingActions
import billing.BillingViewModel
import client.ClientParams
import com.pelnelio.scm.module.payment_method.view.PaymentMethodActivity
import compare.CompareViewModel
import compareui.CompareAdapter
import connection.TlsConnection
import dashboard.DashboardViewModel
import dashboarddata.DashboardLoader
import efficiency.EfficiencyFragment
import faq.FaqAdapter
import faqdata.FaqRepository
import insights.InsightsAdapter
import insightsdata.InsightsRepository
import java.security.cert.X509Certificate
import kotlin.time.AbstractLongTimeSource
import login.LoginViewModel
import loginui.LoginActions
import notifications.NotificationRepository
import notificationui.NotificationAdapter
import outage.viewmodel.OutageViewModel
import outageui.OutageActions
import profile.ProfileData
import programs.ProgramsActions
import programs.ProgramsFragment
import services.ServiceAdapter
import servicesdata.ServiceRepository
import settings.SettingsViewModel
import settingsui.SettingsAdapter
import storage.SingleFileStore
import text.StringChecks
import ui.ActivityActions
import usage.UsageActions
import usage.UsageChartFragment
import app.callback.SavingTipsFragment
import usage.UsageViewModel

/**
 * Produces a value for [target]; [index] selects which value is built.
 */
class SwitchingProvider(
    val target: Any?,
    val index: Int
) : () -> Any? {
    /**
     * The return type is Any? because the branches yield unrelated types: a Long, a File, a
     * String, a List, Unit or constructed objects. Callers must cast the result to what their
     * index produces.
     */
    override fun invoke(): Any? {
        return when (index) {
            0 -> {
                // The cast only checks the target's type and throws ClassCastException if it
                // differs. The branch always returns the constant 0L without reading the target.
                target as AbstractLongTimeSource
                0L
            }
            1 -> AccountPresenter(target as AccountRepository)
            2 -> {
                val owner = target as ViewModelStoreOwner
                // Looks up a SavedStateHandlesVM through ViewModelLookup with a fixed key string,
                // so every call for one owner asks for the same entry.
                ViewModelLookup(owner, T_2()).get(
                    SavedStateHandlesVM::class.java,
                    "androidx.lifecycle.internal.SavedStateHandlesVM"
                )
            }
            // The second argument is a fixed code per index. Indices 3 and 5 both build
            // BillingActions: from a BillingViewModel with 0, and from a UsageViewModel with 2.
            3 -> BillingActions(target as BillingViewModel, 0)
            4 -> OutageActions(target as OutageViewModel, 1)
            5 -> BillingActions(target as UsageViewModel, 2)
            6 -> UsageActions(target as UsageChartFragment, 0)
            7 -> UsageActions(target as SavingTipsFragment, 1)
            8 -> FaqAdapter(target as FaqRepository)
            9 -> InsightsAdapter(target as InsightsRepository)
            10 -> ListActions(target as AlertsViewModel, 4)
            11 -> ServiceAdapter(target as ServiceRepository)
            12 -> {
                // produceFile() runs before the lock, so only registering the path is serialized,
                // not producing the file.
                val file = (target as SingleFileStore).produceFile()
                file.absolutePath.let {
                    // The lock makes the contains check and the add one atomic step, so two
                    // threads registering the same path cannot both pass the check.
                    synchronized(SingleFileStore.activeFilesLock) {
                        val activeFiles = SingleFileStore.activeFiles
                        // A path already in the active set throws IllegalStateException before the
                        // add, so a second store on the same file fails here.
                        check(!activeFiles.contains(it)) {
                            "There are multiple DataStores active for the same file: " + file +
                                ". You should either maintain your DataStore as a singleton or confirm that there is no two DataStore's active on the same file (by confirming that the scope is cancelled)."
                        }
                        activeFiles.add(it)
                    }
                }
                file
            }
            // Config is passed as null; branch 14 reads both context and config from these params
            // when it creates the client.
            13 -> ClientParams(target as Context, null)
            14 -> {
                val holder = ApiClient.holder
                val params = target as ClientParams
                val context = params.context
                val config = params.config
                // The first read is outside the lock, so a client that already exists is returned
                // without synchronizing.
                var instance = holder.instance
                // Double-checked creation of the shared client
                if (instance == null) {
                    synchronized(holder) {
                        // Reads again under the lock, because another thread may have created the
                        // client between the first read and taking the lock.
                        instance = holder.instance
                        if (instance == null) {
                            // The creator is used once and then cleared, so it must be set before
                            // the first call. If it is null here, the !! throws
                            // NullPointerException.
                            val creator = holder.creator!!
                            instance = creator(context, config)
                            holder.instance = instance
                            holder.creator = null
                        }
                    }
                }
                instance as ApiClient
            }
            15 -> {
                val viewModel = target as DashboardViewModel
                DashboardLoader(viewModel.usageRepository, viewModel.sessionStore)
            }
            16 -> {
                val appInfo = target as AppInfo
                val context = appInfo.context
                // An existing http.agent system property is returned unchanged. Only when it is
                // null is a string assembled from package, build and installer details.
                var property = System.getProperty("http.agent")
                // Without a system agent, build one from the app and device details
                if (property == null) {
                    val packageManager = context.packageManager
                    // The placeholder values remain if a package lookup throws
                    // NameNotFoundException, which both catches below swallow.
                    var versionName: String? = "nameNotFound"
                    try {
                        // API 33 and above use the PackageInfoFlags overload; older versions use
                        // the int-flags overload with 0.
                        versionName = if (Build.VERSION.SDK_INT >= 33) {
                            packageManager.getPackageInfo(
                                context.packageName,
                                PackageManager.PackageInfoFlags.of(0)
                            ).versionName
                        } else {
                            packageManager.getPackageInfo(context.packageName, 0).versionName
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                    }
                    var versionCode = "versionCodeNotFound"
                    try {
                        versionCode = if (Build.VERSION.SDK_INT >= 33) {
                            packageManager.getPackageInfo(
                                context.packageName,
                                PackageManager.PackageInfoFlags.of(0)
                            ).longVersionCode.toString()
                        } else {
                            packageManager.getPackageInfo(context.packageName, 0).longVersionCode.toString()
                        }
                    } catch (e: PackageManager.NameNotFoundException) {
                    }
                    val applicationInfo = context.applicationInfo
                    val labelRes = applicationInfo.labelRes
                    // An explicit appName on AppInfo wins. Otherwise a labelRes of 0 means there
                    // is no string resource, so the non-localized label is used; if not 0, the
                    // resource is resolved.
                    val appName = appInfo.appName ?: if (labelRes == 0) {
                        applicationInfo.nonLocalizedLabel.toString()
                    } else {
                        context.getString(labelRes)
                    }
                    val manufacturer = Build.MANUFACTURER
                    val model = Build.MODEL
                    val sdkInt = Build.VERSION.SDK_INT
                    val release = Build.VERSION.RELEASE
                    var installer = "StandAloneInstall"
                    // From API 30 the installer comes from getInstallSourceInfo, and earlier
                    // versions use getInstallerPackageName. A null result keeps StandAloneInstall.
                    if (sdkInt >= 30) {
                        val initiatingPackageName =
                            packageManager.getInstallSourceInfo(context.packageName).initiatingPackageName
                        if (initiatingPackageName != null) {
                            installer = initiatingPackageName
                        }
                    } else {
                        val initiatingPackageName = packageManager.getInstallerPackageName(context.packageName)
                        if (initiatingPackageName != null) {
                            installer = initiatingPackageName
                        }
                    }
                    // For example, name Meter, version 2.1, code 45, installer store.pkg,
                    // manufacturer M, model X1 on SDK 34 with Android 14 gives "Meter / 2.1(45);
                    // store.pkg; (M; X1; SDK 34; Android 14)".
                    property =
                        "$appName / $versionName($versionCode); $installer; ($manufacturer; $model; SDK $sdkInt; Android $release)"
                }
                property
            }
            17 -> ActivityActions(target as PaymentMethodActivity, 11)
            18 -> NotificationAdapter(target as NotificationRepository)
            19 -> {
                val view = target as BannerView
                // The BannerActions runnable is queued on the view rather than run now, and the
                // branch returns Unit.
                view.post(BannerActions(view, 3))
                Unit
            }
            20 -> ProgramsActions(target as ProgramsFragment, 1)
            21 -> {
                // handshake!! throws NullPointerException when the connection has no handshake.
                // Each peer certificate is cast to X509Certificate, so a certificate of another
                // type throws ClassCastException.
                val handshake = (target as TlsConnection).handshake!!
                handshake.peerCertificates().map { it as X509Certificate }
            }
            22 -> {
                val profile = target as ProfileData
                // The account name is returned only when hasText accepts it; otherwise an empty
                // string is returned.
                if (StringChecks.hasText(profile.accountName)) profile.accountName else ""
            }
            23 -> SettingsAdapter(target as SettingsViewModel)
            24 -> CompareAdapter(target as CompareViewModel)
            25 -> DetailActions(target as EfficiencyFragment, 14)
            else -> LoginActions(target as LoginViewModel, 12)
        }
    }
}
