/*
 * Reacts to login-screen results and clicks, with the constructor's kind picking one branch per
 * instance. Kinds 0 to 5 unwrap a Resource payload and do nothing when its data is null. Kinds 0
 * and 2 route a login FormItem onward or to an alert, 1 fills the banner pager, 3 asks for role
 * rights, 4 finishes sign-in, and 5 shows maintenance state and may start fingerprint login. Kind
 * 6 opens an email app, and every other kind opens the dialer. Each branch returns Unit.
 */
package app.help

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import app.binding2.BindingHolder
import app.base.BaseActivity
import app.model2.FormItem
import androidx.viewpager2.widget.MarginPageTransformer
import app.result.Resource
import app.views.ViewFinder
import app.util.AppUtils
import app.util.SessionManager
import app.util.SupportLinks
import app.util.UiHelper
import app.viewmodel.DashboardViewModel
import com.pelnelio.scm.application.GlobalAccess
import com.pelnelio.scm.module.dashboard.view.DashboardActivity
import com.pelnelio.scm.module.login.view.LoginActivity

internal class LoginEventHandler(private val activity: LoginActivity, private val kind: Int) : Function1<Any?, Any> {
    /**
     * Kinds 0 to 5 cast the argument to Resource, so a null or non-Resource value there throws;
     * only null data inside the Resource is skipped.
     */
    override fun invoke(p1: Any?): Any {
        when (kind) {
            0 -> {
                ((p1 as Resource<*>).data as FormItem?)?.let { data ->
                    with(activity) {
                        dismissProgressDialog()
                        // With required false, login continues: the pending request code is set to
                        // 0 and state is reset before handleLoginResult gets the item. With
                        // required true, the formatted label appears as an alert and login stops.
                        if (!data.required) {
                            pendingRequestCode = 0
                            resetState()
                            LoginActivity.handleLoginResult(this, data)
                        } else {
                            dismissProgressDialog()
                            UiHelper.showAlertDialog(AppUtils.formatLabel(data.label), this)
                        }
                    }
                }
                return Unit
            }
            1 -> {
                ((p1 as Resource<*>).data as ArrayList<Nothing>?)?.let { data ->
                    with(activity) {
                        dismissProgressDialog()
                        // Clearing before addAll replaces the list rather than appending, so a
                        // second emission of three items leaves three items, not six.
                        tertiaryItems.clear()
                        tertiaryItems.addAll(data)

                        // An empty list leaves the banner card and pager untouched, and a null
                        // binding skips the setup as well.
                        if (tertiaryItems.isNotEmpty()) {
                            binding?.let { holder ->
                                holder.let { binding ->

                                    // Configure banner layout
                                    AppUtils.showView(binding.cvBanner)

                                    // Setup ViewPager2 with adapter
                                    binding.viewPagerPhotos.apply {
                                        AppUtils.showView(this)
                                        adapter = MultiTypeAdapter(context, tertiaryItems, banneractionListener, this)
                                        binding.dotsIndicator.setViewPager2(this)
                                        AppUtils.configurePager(this)
                                        setPageTransformer(MarginPageTransformer(9))

                                        // Show/hide indicators based on item count
                                        if (tertiaryItems.size > 1) {
                                            AppUtils.showView(binding.dotsIndicator)
                                        } else {
                                            AppUtils.hideView(binding.dotsIndicator)
                                        }
                                        // TaskRunnable is posted to the pager's message queue, so
                                        // it runs after this setup block has finished rather than
                                        // inside it.
                                        post(TaskRunnable(binding, 0))
                                    }
                                }
                            }
                        }
                    }
                }
                return Unit
            }
            2 -> {
                ((p1 as Resource<*>).data as FormItem?)?.let { data ->
                    if (!data.required) {
                        // Unlike kind 0, this success path leaves the progress dialog as it is; it
                        // is dismissed only before the alert.
                        with(activity) {
                            pendingRequestCode = 0
                            resetState()
                            LoginActivity.handleLoginResult(this, data)
                        }
                    } else {
                        with(activity) {
                            dismissProgressDialog()
                            UiHelper.showAlertDialog(
                                AppUtils.formatLabel(data.label),
                                this,
                            )
                        }
                    }
                }
                return Unit
            }
            3 -> {
                ((p1 as Resource<*>).data as ArrayList<*>?)?.run {
                    // The list contents are not read; any non-null list triggers fetchRoleRights
                    // on the maintenance view model.
                    activity.maintenanceViewModel.value.fetchRoleRights()
                }
                return Unit
            }
            4 -> {
                ((p1 as Resource<*>).data as ArrayList<*>?)?.run {
                    with(
                        activity,
                    ) {
                        dismissProgressDialog()
                        GlobalAccess.instance?.onUserLoggedIn()
                        LoginActivity.trackEvent(this, event = "Sign In", details = "Redirect to Dashboard from Login Page")

                        // The stored app language falls back to "EN_US" when unset, and the value
                        // is cast to String, so a stored value of another type throws.
                        val appLanguageCode =
                            ViewFinder.readSetting(
                                "EN_US",
                                "com.pelnelio.scm.language_code",
                            ) as String
                        val loginLocale = SessionManager.getLoginData()?.languageCode

                        // The match ignores case: "en_us" against "EN_US" opens the dashboard
                        // directly, while a different or null login language takes the else
                        // branch.
                        if (appLanguageCode.equals(
                                loginLocale,
                                true,
                            )
                        ) {
                            val dashboardIntent =
                                Intent(this, DashboardActivity::class.java).apply {
                                    putExtra(
                                        "com.pelnelio.scm.KEY_MODULE_ID",
                                        "HOME",
                                    )
                                    // NEW_TASK with CLEAR_TASK starts the dashboard in a fresh
                                    // task, and finishAffinity below also closes this task, so
                                    // Back cannot return to login.
                                    addFlags(
                                        Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or
                                            Intent.FLAG_ACTIVITY_CLEAR_TASK,
                                    )
                                    putExtras(
                                        Bundle().apply {
                                            putBoolean("from_tfa", true)
                                            putBoolean("from_login", true)
                                        },
                                    )
                                }
                            startActivity(dashboardIntent)
                            finishAffinity()
                        } else {
                            datautil.AppUtils.showLoadingDialog(this)
                            sessionViewModel.requestModules(LoginLanguageCallback(this))
                        }
                    }
                }
                return Unit
            }
            5 -> {
                ((p1 as Resource<*>).data as Boolean?)?.run {
                    with(activity) {
                        dismissProgressDialog()
                        // The maintenance dialog is shown whenever data is non-null, whether it
                        // holds true or false.
                        BaseActivity.showMaintenanceDialog(this)
                        // touchIdChecked is set before the maintenance and splash checks, so the
                        // fingerprint prompt is tried at most once per view model even when those
                        // checks fail.
                        if (!loginViewModel.touchIdChecked) {
                            if (ViewFinder.readPreference(
                                    false,
                                    "TOUCHENABBLED",
                                ) as Boolean
                            ) {
                                loginViewModel.touchIdChecked = true
                                // The fingerprint button (its prompt) is only clicked when no
                                // maintenance is in progress, no auto-logout happened and the
                                // screen came from splash.
                                if (!(kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) { maintenance.MaintenanceHelper.getMaintenanceInfo() }?.isUnderMaintenance ?: false) && !isAutoLogout && isFromSplash) {
                                    GlobalAccess.instance!!
                                    binding!!.btnFingerprint.performClick()
                                }
                            }
                        }
                    }
                }
                return Unit
            }
            6 -> {
                // ACTION_SENDTO with a mailto: URI limits the chooser to email apps, addressed
                // with the support info string.
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.data = Uri.parse(
                    "mailto:" + SupportLinks.helper.getSupportInfo(),
                )
                activity.startActivity(intent)
                return Unit
            }
            else -> {
                // Any kind outside 0 to 6 lands here. ACTION_DIAL only fills in the number in the
                // dialer, so no call permission is needed.
                val phone = AppUtils.formatPhone("555-010-0199")

                val intent =
                    Intent(Intent.ACTION_DIAL).apply {
                        data = Uri.parse("tel:$phone")
                    }

                activity.startActivity(intent)
                return Unit
            }
        }
    }
}
