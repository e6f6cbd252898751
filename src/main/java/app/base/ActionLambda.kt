package app.base

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View

import app.account.guest.GuestUserFragment2
import app.calls.PendingCall
import app.card.CardType
import app.connection.ConnectionHolder
import app.coroutines.DeferredValue
import app.dispatch.HandlerDispatcher
import app.dynamiclink.DynamicLinkResult
import app.util.UiHelper
import app.futures.FutureCompleter
import app.context.CommonUtils
import app.mask.MaskFormatter
import app.payment.BillPaymentFragment
import app.places.PlaceSearchFragment
import app.views.ViewFinder
import app.remoteconfig.ConfigValueHandler
import app.terms.LinkTextFragment
import app.usage.overview.ActionClickListener

import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceResponse
import com.pelnelio.scm.application.remote_config.VersionWarningModel
import com.pelnelio.scm.module.chat_view.ChatActivity
import com.pelnelio.scm.module.deeplink.DeeplinkActivity
import com.pelnelio.scm.module.splash.view.ForceUpdateActivity

import app.util4.StringResolver

import java.util.concurrent.CancellationException

import org.json.JSONException

/**
 * One callback type shared across screens. kind decides how receiver, extra and the argument are
 * cast, so each call site must pass matching types.
 */
class ActionLambda(
    @JvmField val kind: Int,
    @JvmField val receiver: Any?,
    @JvmField val extra: Any?,
) : Function1<Any?, Any?> {

    override fun invoke(obj: Any?): Any? {
        when (kind) {

            0 -> {
                var baseActivity = receiver as BaseActivity
                var minVersionRequired: Boolean =
                    baseActivity.remoteConfig.remoteConfig.getBoolean("isMinAppVersionCodeRequired")
                // The GPay flag is saved on every run, whether or not the version check is
                // enabled.
                ViewFinder.saveBoolean(baseActivity.remoteConfig.remoteConfig.getBoolean("GpayEnable"), "IS_GPAY_DISABLE")
                if (minVersionRequired) {
                    val jwm = baseActivity.remoteConfig
                    val mFireConfig = jwm.remoteConfig
                    val configInfo = mFireConfig.parameterHandler
                    val cache = configInfo.activeCache
                    val mConfigValuesFuture = cache.getContainer()
                    // A missing container or an unreadable long gives null, which falls through to
                    // the defaults.
                    val min: Long? = if (mConfigValuesFuture != null) {
                        try {
                            mConfigValuesFuture.configs.getLong("minAppVersionCode")
                        } catch (e: JSONException) {
                            null
                        }
                    } else null
                    var miniAppVer: Long
                    if (min != null) {
                        // The read is reported to the handler only when the active config supplied
                        // the value.
                        configInfo.onValueRead("minAppVersionCode", cache.getContainer())
                        miniAppVer = min
                    } else {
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
                            // With neither an active nor a default value, the minimum becomes 0,
                            // which never forces an update.
                            ConfigValueHandler.logMissingValue("minAppVersionCode", "Long")
                            miniAppVer = 0L
                        }
                    }
                    // 47 is the build's own version code. Only a strictly higher minimum forces
                    // the update screen, and otherwise the continuation runs.
                    if (47L < miniAppVer) {

                        baseActivity.dismissProgressDialog()
                        var intent = Intent(
                            baseActivity, ForceUpdateActivity::class.java
                        )
                        intent.putExtra(
                            "KEY_BUTTONTITLE",
                            (baseActivity.lazyDialogHost.value as VersionWarningModel).button
                        )
                        intent.putExtra(
                            "TEXTDESCRIPTION ",
                            (baseActivity.lazyDialogHost.value as VersionWarningModel).body
                        )
                        // Clears the task so that back navigation cannot return to the outdated
                        // app.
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

            1 -> {
                val error: Throwable? = obj as Throwable?
                var completer = receiver as FutureCompleter
                if (error != null) {
                    if (error is CancellationException) {
                        // The attempt is marked before completing the future. The completer is
                        // cleared only if this call actually completed it, and a future that is
                        // already done keeps its fields.
                        completer.attemptedSetting = true
                        var walletPromise = completer.future
                        if (walletPromise != null && walletPromise.delegate.cancel(true)) {
                            completer.tag = null
                            completer.future = null
                            completer.cancellationFuture = null
                        }
                    } else {
                        completer.attemptedSetting = true
                        var walletPromise = completer.future
                        if (walletPromise != null && walletPromise.delegate.setException(error)) {
                            completer.tag = null
                            completer.future = null
                            completer.cancellationFuture = null
                        }
                    }
                } else {
                    // With no error the deferred value is assumed finished, so getCompleted
                    // returns its result.
                    var result = (extra as DeferredValue).getCompleted()
                    completer.attemptedSetting = true
                    var walletPromise = completer.future
                    if (walletPromise != null && walletPromise.delegate.set(result)) {
                        completer.tag = null
                        completer.future = null
                        completer.cancellationFuture = null
                    }
                }

            }

            2 -> {
                val response: FetchPlaceResponse = obj as FetchPlaceResponse
                var fragment = receiver as PlaceSearchFragment
                fragment.hideLoader()
                val place: Place? = response.place
                fragment.clearPredictions()
                var listener = fragment.placeListener
                if (listener != null) {
                    listener.onPlaceSelected(
                        extra as AutocompletePrediction,
                        place!!
                    )
                }
            }

            3 -> {
                var task = obj as DynamicLinkResult?
                try {
                    var dialog1: Dialog? = datautil.AppUtils.currentDialog
                    if (dialog1 != null && dialog1.isShowing) {
                        dialog1.dismiss()
                    }
                    datautil.AppUtils.currentDialog = null
                } catch (e: Exception) {
                }

                if (task != null) {
                    var dynamicLink = task.linkData
                    var deepLink: Uri? = null
                    if (dynamicLink != null) {
                        // Only a parsed deep link opens DeeplinkActivity. A null result, null link
                        // data or null deep link does nothing.
                        deepLink = dynamicLink.deepLink?.let { Uri.parse(it) }
                    }
                    if (deepLink != null) {
                        var context: Context = receiver as ChatActivity
                        var linkText: String = extra as String
                        var intent = Intent(context, DeeplinkActivity::class.java)
                        var bundle = Bundle()
                        bundle.putString("com.pelnelio.scm.DYNAMIC_LINK", linkText)
                        intent.putExtras(bundle)
                        intent.setData(deepLink)
                        context.startActivity(intent)
                    }
                }

            }
            4 -> {
                var notificationViewModel = receiver as HandlerDispatcher
                notificationViewModel.handler.removeCallbacks(
                    extra as Runnable
                )
            }

            5 -> {
                var fragment = receiver as GuestUserFragment2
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

            6 -> {
                var cardNumber: String = obj as String
                var extractedCardType: CardType? = null

                // Prefix rules: 4 is Visa, 51 to 55 is Mastercard, and 6011 or 65 is Discover. Any
                // other input, including an empty string, matches no type.
                if (cardNumber.startsWith("4")) {
                    extractedCardType = CardType.VISA
                } else if (cardNumber.startsWith("51") || cardNumber.startsWith("52") ||
                    cardNumber.startsWith("53") || cardNumber.startsWith("54") ||
                    cardNumber.startsWith("55")
                ) {
                    extractedCardType = CardType.MASTERCARD
                } else if (cardNumber.startsWith("6011") || cardNumber.startsWith("65")) {
                    extractedCardType = CardType.DISCOVER
                }


                var billPaymentFragment = receiver as BillPaymentFragment


                if (extractedCardType != null) {

                    billPaymentFragment.cardType = extractedCardType

                    // The default mask groups 19 digits. Mastercard is set to 16 digits and
                    // Discover to a 4-6-4 grouping.
                    var cardNumberMask = "#### #### #### #### ###"

                    when (extractedCardType) {
                        CardType.MASTERCARD -> cardNumberMask = "#### #### #### ####"
                        CardType.DISCOVER -> cardNumberMask = "#### ###### ####"
                        else -> {

                        }
                    }

                    (extra as MaskFormatter).setMask(
                        cardNumberMask
                    )
                    var editCardHolderNumberReg = billPaymentFragment.cardTypeName
                    var typeName = extractedCardType.typeName
                    // The icon is updated only when the type name changes, compared ignoring case,
                    // so typing within the same type causes no redraw.
                    if (!editCardHolderNumberReg.equals(typeName, true)) {

                        billPaymentFragment.cardTypeName = typeName
                        billPaymentFragment.cardTypeId = extractedCardType.typeId.toString()
                        billPaymentFragment.updateCardIcon()
                    }
                }
                // An unrecognized number resets the name, the id "0" and the icon.
                if (extractedCardType == null) {
                    billPaymentFragment.cardTypeName = ""
                    billPaymentFragment.cardTypeId = "0"
                    billPaymentFragment.cardType = null

                    billPaymentFragment.updateCardIcon()
                }
            }

            7 -> {
                var holder = receiver as ConnectionHolder
                var pendingCall = extra as PendingCall

                // The release runs under the holder's lock so it cannot interleave with other code
                // locking the same holder.
                synchronized(holder) { pendingCall.release() }
            }

            else -> {
                var remDays: View = obj as View
                var fragment = receiver as LinkTextFragment

                LinkTextFragment.setDialogShown(
                    fragment,
                    true
                )
                val context: Context = remDays.getContext()!!
                val expiredButton: Activity = context as Activity


                var strike = StringResolver.resolve(
                    2131953189,
                    2131953190
                )
                CommonUtils.getAppContext().resources.getDimension(
                    2131165821
                )
                var negativeAction = ActionClickListener(fragment, 22)
                UiHelper.showAlertDialog(
                    strike,
                    expiredButton,
                    extra as String,
                    positiveAction = negativeAction,
                    dismissAction = null
                )

            }
        }
        return Unit
    }


}
