/*
 * A Function1 whose behaviour is picked by kind. Kind 0 reads remote config and either opens a
 * forced-update screen or runs a continuation. Kind 3 dismisses the shared current dialog and
 * opens the deep-link activity for a pending dynamic link. Kind 5 shows an alert from a guest
 * fragment. Every other kind, including 1, 2 and 4, records a toggle and shows an alert from the
 * clicked view's activity. The receiver and extra are untyped and cast inside each branch, so a
 * caller must pair each kind with the matching types or invoke throws ClassCastException.
 */
package app.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import app.account.guest.GuestUserFragment2
import com.google.firebase.dynamiclinks.PendingDynamicLinkData
import app.util.UiHelper
import app.context.CommonUtils
import app.views.ViewFinder
import app.remoteconfig.ConfigValueHandler
import adapter.delegates.TcpaFieldFragment as LinkTextFragment
import app.usage.overview.ActionClickListener

import com.pelnelio.scm.application.remote_config.VersionWarningModel
import com.pelnelio.scm.module.chat_view.ChatActivity
import com.pelnelio.scm.module.deeplink.DeeplinkActivity
import com.pelnelio.scm.module.splash.view.ForceUpdateActivity

import app.util4.StringResolver

import org.json.JSONException

class ActionLambda(
    @JvmField val kind: Int,
    @JvmField val receiver: Any?,
    @JvmField val extra: Any?,
) : Function1<Any?, Any?> {

    /**
     * The argument is used only by kind 3, as a nullable PendingDynamicLinkData, and by the final
     * branch, as the clicked View.
     */
    override fun invoke(obj: Any?): Any? {
        when (kind) {

            0 -> {
                var baseActivity = receiver as BaseActivity
                var minVersionRequired: Boolean =
                    baseActivity.remoteConfig.remoteConfig.getBoolean("isMinAppVersionCodeRequired")
                // Stored on every kind 0 run, before the minimum-version flag is checked, so it is
                // saved even when no version check happens.
                ViewFinder.saveBoolean(baseActivity.remoteConfig.remoteConfig.getBoolean("GpayEnable"), "IS_GPAY_DISABLE")
                if (minVersionRequired) {
                    val jwm = baseActivity.remoteConfig
                    val mFireConfig = jwm.remoteConfig
                    // Reads minAppVersionCode straight from the active cache's JSON, so a missing
                    // key shows up as a JSONException and becomes null rather than a default.
                    val configInfo = mFireConfig.parameterHandler
                    val cache = configInfo.activeCache
                    val mConfigValuesFuture = cache.getContainer()
                    val min: Long? = if (mConfigValuesFuture != null) {
                        try {
                            mConfigValuesFuture.configs.getLong("minAppVersionCode")
                        } catch (e: JSONException) {
                            null
                        }
                    } else null
                    var miniAppVer: Long
                    if (min != null) {
                        // The read is reported to the handler only when the active value is used,
                        // not on the fallback path.
                        configInfo.onValueRead("minAppVersionCode", cache.getContainer())
                        miniAppVer = min
                    } else {
                        // Falls back to the defaults cache; if the key is missing there too, the
                        // miss is logged and the minimum becomes 0.
                        var fallback: Long? = null
                        var cache1 = configInfo.defaultsCache
                        var mConfigValuesFuture1 = cache1.getContainer()

                        if (mConfigValuesFuture1 != null) {
                            try {
                                fallback = mConfigValuesFuture1.configs.getLong("minAppVersionCode")
                            } catch (e: JSONException) {
                            }
                        }
                        if (fallback != null) {
                            miniAppVer = fallback
                        } else {
                            ConfigValueHandler.logMissingValue("minAppVersionCode", "Long")
                            miniAppVer = 0L
                        }
                    }
                    // Example: a configured minimum of 50 exceeds 47 and opens the update screen;
                    // 47, or the fallback 0, runs the continuation instead.
                    if (47L < miniAppVer) {

                        baseActivity.dismissProgressDialog()
                        var intent = Intent(
                            baseActivity, ForceUpdateActivity::class.java
                        )
                        // The lazy value must be a VersionWarningModel, and it supplies the title,
                        // button and body text passed to the update screen.
                        intent.putExtra("KEY_TITLE", (baseActivity.lazyDialogHost.value as VersionWarningModel).title)
                        intent.putExtra(
                            "KEY_BUTTONTITLE",
                            (baseActivity.lazyDialogHost.value as VersionWarningModel).button
                        )
                        intent.putExtra(
                            "TEXTDESCRIPTION ",
                            (baseActivity.lazyDialogHost.value as VersionWarningModel).body
                        )
                        // CLEAR_TASK with NEW_TASK leaves the update screen alone in its task, and
                        // finishAffinity then closes this activity's affinity stack, so back
                        // cannot return to the app.
                        intent.addFlags(
                            Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        )
                        baseActivity.startActivity(intent)
                        baseActivity.finishAffinity()
                    } else {
                        (extra as Function0<*>).invoke()
                    }
                } else {
                    (extra as Function0<*>).invoke()

                }
            }

            3 -> {
                // A null link result still dismisses the dialog below but starts nothing.
                var task = obj as PendingDynamicLinkData?
                try {
                    // The shared dialog is dismissed and its reference is cleared before any
                    // navigation; exceptions here are swallowed so link handling still goes on.
                    var dialog1: Dialog? = datautil.AppUtils.currentDialog
                    if (dialog1 != null && dialog1.isShowing) {
                        dialog1.dismiss()
                    }
                    datautil.AppUtils.currentDialog = null
                } catch (e: Exception) {
                }

                if (task != null) {
                    var dynamicLink = task.link
                    var deepLink: Uri? = null
                    if (dynamicLink != null) {
                        deepLink = dynamicLink
                    }
                    if (deepLink != null) {
                        var context: Context = receiver as ChatActivity
                        var linkText: String = extra as String
                        // The link text travels as a bundle string, while the link URI is set as
                        // the intent data.
                        var intent = Intent(context, DeeplinkActivity::class.java)
                        var bundle = Bundle()
                        bundle.putString("com.pelnelio.scm.DYNAMIC_LINK", linkText)
                        intent.putExtras(bundle)
                        intent.setData(deepLink)
                        context.startActivity(intent)
                    }
                }

            }
            5 -> {
                var fragment = receiver as GuestUserFragment2
                // The alert title and positive button text each come from getLabel with a pair of
                // resource ids.
                val title = fragment.getLabel(2131952032, 2131952033)
                var activity = fragment.requireActivity()
                var customMessage = fragment.getLabel(2131953238, 2131953239)
                UiHelper.showAlertDialog(
                    title,
                    activity,
                    extra as String,
                    positiveText = customMessage
                )
            }

            else -> {
                var remDays: View = obj as View
                var fragment = receiver as LinkTextFragment

                // The toggle is recorded as true before the dialog is built.
                LinkTextFragment.trackTcpaToggle(
                    fragment,
                    true
                )
                // The view's context must itself be an Activity; a wrapped context would fail this
                // cast.
                val context: Context = remDays.getContext()!!
                val expiredButton: Activity = context as Activity


                var strike = StringResolver.resolve(
                    2131953189,
                    2131953190
                )
                CommonUtils.getAppContext().resources.getDimension(
                    2131165821
                )
                // Used as the positive button's listener; the dialog gets no negative listener.
                var negativeAction = ActionClickListener(fragment, 22)
                UiHelper.showAlertDialog(
                    strike,
                    expiredButton,
                    extra as String,
                    positiveListener = negativeAction,
                    negativeListener = null
                )

            }
        }
        // Every branch ends here, so invoke always returns Unit.
        return Unit
    }


}
