/*
 * Lets one object stand in for many listener and callback interfaces. Each instance is built with
 * an integer kind and a target object, and every overridden method casts the target to the one
 * type it works on, so an instance only works with the methods that match what it was built with.
 * A few entry points also check kind before acting, and accept picks between two remote-call
 * encodings by kind. The companion builders check that required child views exist in a layout and
 * then wrap a view in an instance with a fixed kind.
 */
package app.callback

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.os.RemoteException
import android.provider.MediaStore
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.FileProvider
import biometric.BackStackRecord
import androidx.fragment.app.FragmentManager
import com.bumptech.glide.c_2
import com.google.android.gms.common.api.internal.RemoteCall
import com.google.android.gms.tasks.OnTokenCanceledListener
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.material.appbar.AppBarLayout
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMAutoCompleteTextView
import com.pelnelio.scm.application.widget.SCMTextView
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import com.pelnelio.scm.module.common.model.SCMState
import com.pelnelio.scm.module.payment_method.view.NewPaymentMethodActivity
import com.pelnelio.scm.module.pdfviewer.view.PDFViewerActivity
import app.util.AppUtils
import app.util.FileUtils
import app.util.FormDataUtils
import app.util.SessionManager
import app.util.SupportLinks
import app.util.UiHelper
import app.common.ErrorListener
import app.common.FormResultListener
import app.binding.AccountMapper
import app.binding.FaqItemBinding
import app.billing.module.ContactInfo
import app.billing.module.VenmoConfig
import app.payment.PaymentConstants
import app.outage.ReportOutageFragment2
import app.guestuser.adapter.DispatchClickListener
import app.banner2.DashboardFragment
import app.paymentmethod.adapter.PaymentMethodAdapterListener
import app.animation.InsetsState
import app.gallery.adapter.ItemListener
import app.delegate.BottomSheetHost
import appcompat.BottomSheetItem
import auth.AuthenticationCallback
import authapi.ClientConnection
import authapi.RequestHolder
import authapi.ResponseHolder
import authapi.TaskCallback
import billing.payment.BillingFragment2
import billing.payment.ContactInformationDialogFragment
import billing.payment.ScheduledPaymentsFragment
import binder.ParcelClient
import biometric.BiometricFragment
import biometric.ShowPromptRunnable
import chooser.ui.ChooserCallback
import click.ClickListener
import crashlytics.DefaultSettingsTransform
import crashlytics.SettingsTransformV3
import app.binding.AddressDaoHolder
import document.ListFragment
import document.MenuItem2
import emoji.TextViewWrapper
import gmsbase.ApiPreconditions
import gmsbase.CancelToken
import gmsbase.CancelTokenProxy
import inject.ContextSource
import location.LocationClient
import location.LocationRequestCodec
import location.TaskCompletionCallback
import location.UsernameUpdateCallback
import locationrequest.LocationRequestHolder
import menu.MenuBuilder
import menu.MenuPresenterCallback
import app.payment.model.BillingHistoryType
import app.payment.model.ScheduledPaymentItem
import payment.method.ui.BankAccountFragment
import payment.method.ui.PaymentInfoFragment
import request.ApiRequest
import result.ResultEvent
import result.ResultStatus
import result.StorageLocation
import settings.AppSettings
import settings.SettingsTransform
import streams.ByteStreams
import net.ralmero.ApiConfig
import signin.Preconditions
import viewbinding.ProvidedInstance
import app.views.ViewFinder
import viewcompat.InsetsListener
import viewcompat.WindowInsets
import viewmodel.ViewModelHolder
import org.json.JSONObject
import java.io.File
import java.io.FileInputStream
import java.io.IOException

/**
 * Shared callback for many listeners; [target] is the object each callback acts on and
 * [kind] selects the behaviour where one entry point serves several uses.
 */
class MultiCallback : ErrorListener, MenuPresenterCallback, AuthenticationCallback, InsetsListener,
    RemoteCall<Any, Any>, PaymentMethodAdapterListener, ChooserCallback, ContextSource,
    OnTokenCanceledListener, ItemListener, VenmoConfig, ListFragment, ClickListener,
    FormResultListener, ContactInfo {

    /**
     * Set once by every constructor. Besides the values the callers pass in, the no-argument
     * constructor uses 12, the TextView constructor uses 13, and the companion builders use 15, 16
     * and 21.
     */
    @JvmField
    val kind: Int

    /**
     * Each method casts this to the type it needs without checking it first, so a target of the
     * wrong type throws ClassCastException only when that method runs.
     */
    @JvmField
    var target: Any?

    constructor() {
        kind = 12
        target = null
    }

    /**
     * The middle argument is discarded; only kind and target are kept.
     */
    constructor(kind: Int, ignored: Any?, target: Any?) {
        this.kind = kind
        this.target = target
    }

    /**
     * Takes target first and kind second, the reverse of the three-argument form; the companion
     * builders use this form.
     */
    constructor(target: Any?, kind: Int) {
        this.kind = kind
        this.target = target
    }

    /**
     * The target becomes a TextViewWrapper around the view, not the view itself.
     */
    constructor(textView: TextView) {
        kind = 13
        // Runs before the target is assigned, so a null view fails here with this message.
        Preconditions.checkNotNull(textView, "textView cannot be null")
        target = TextViewWrapper(textView)
    }

    /** As a result sheet's controller (kind 1, the outage report summary): the sheet's action ends the report. */
    override fun onError(error: Throwable?, code: Int) {
        // With any other kind, the error and code are ignored entirely.
        if (kind == 1) onOutageReported()
    }

    /** The labels of a screen have loaded (kind 28, the payment screen). */
    override fun onResult(result: List<*>) {
        // With any other kind, the list is dropped.
        if (kind == 28) onDataLoaded(result)
    }

    /** The contact information form passed validation (kind 27): its values are saved. */
    override fun onItemsChanged(arrayList: ArrayList<*>) {
        // With any other kind, the list is dropped and the dialog is not dismissed.
        if (kind == 27) savePhoneAndEmail(arrayList)
    }

    /** The form did not pass (the list holds the messages): the fields already show them, the dialog stays. */
    override fun onItemsAdded(arrayList: ArrayList<*>) {}

    /**
     * Needs a FragmentManager as target. It reuses or adds a headless BiometricFragment under a
     * fixed tag and hands it the prompt info and crypto object. The argument checks throw, but
     * once they pass, every failure is only logged and no prompt appears.
     */
    fun authenticate(promptInfo: FaqItemBinding?, cryptoObject: AddressDaoHolder?) {
        // A null crypto object is rejected before the target is touched.
        if (cryptoObject == null) {
            throw IllegalArgumentException("CryptoObject cannot be null.")
        }
        if ((0xf and 0xff) == 255) {
            throw IllegalArgumentException("Crypto-based authentication is not supported for Class 2 (Weak) biometrics.")
        }
        // Below API 30, this throws whenever AccountMapper.isApiSupported(15) returns true.
        if (Build.VERSION.SDK_INT < 30 && AccountMapper.isApiSupported(15)) {
            throw IllegalArgumentException("Crypto-based authentication is not supported for device credential prior to API 30.")
        }
        // A null manager, or one whose state is already saved, only logs and returns, because a
        // fragment transaction cannot be committed after onSaveInstanceState.
        val fragmentManager = this.target as FragmentManager?
        if (fragmentManager == null) {
            Log.e("BiometricPromptCompat", "Unable to start authentication. Client fragment manager was null.")
        } else if (fragmentManager.isStateSaved) {
            Log.e("BiometricPromptCompat", "Unable to start authentication. Called after onSaveInstanceState().")
        } else {
            val manager = this.target as FragmentManager
            // Looking the fragment up by its tag lets repeated calls share one fragment instead of
            // adding another each time.
            var biometricFragment = manager.findFragmentByTag("androidx.biometric.BiometricFragment") as BiometricFragment?
            if (biometricFragment == null) {
                biometricFragment = BiometricFragment()
                // The add is committed and the pending actions are run at once, so the new
                // fragment is attached and has an activity by the time of the check below.
                val fragmentTransaction = BackStackRecord(manager)
                fragmentTransaction.doAddOp(0, biometricFragment, "androidx.biometric.BiometricFragment", 1)
                fragmentTransaction.commitInternal(true)
                manager.execPendingActions(true)
                manager.forcePostponedTransactions()
            }
            // Without an activity nothing is shown and the view model is left unchanged.
            if (biometricFragment.activity == null) {
                Log.e("BiometricFragment", "Not launching prompt. Client activity was null.")
            } else {
                val viewModel = biometricFragment.viewModel
                viewModel.promptInfo = promptInfo
                viewModel.cryptoObject = cryptoObject
                // Any negative-button text from an earlier prompt is cleared.
                viewModel.negativeButtonText = null
                // While a device credential is being confirmed, the prompt is posted 600 ms later
                // on the fragment's handler; otherwise it is shown at once.
                if (viewModel.isConfirmingDeviceCredential) {
                    biometricFragment.handler.postDelayed(ShowPromptRunnable(biometricFragment), 600L)
                } else {
                    biometricFragment.showPrompt()
                }
            }
        }
    }

    /**
     * getInt throws JSONException when settings_version is missing or not a number. Only version 3
     * gets SettingsTransformV3; for example, 2 or 4 logs the message and falls back to
     * DefaultSettingsTransform.
     */
    fun parseSettings(json: JSONObject): AppSettings {
        val version = json.getInt("settings_version")
        val settingsJsonTransform: SettingsTransform
        if (version != 3) {
            Log.e(
                "FirebaseCrashlytics",
                "Could not determine SettingsJsonTransform for settings version $version. Using default settings values.",
                null
            )
            settingsJsonTransform = DefaultSettingsTransform()
        } else {
            settingsJsonTransform = SettingsTransformV3()
        }
        // The target must be a SettingsTransformV3 whichever transform was chosen, because it is
        // always passed as the first argument.
        return settingsJsonTransform.buildFromJson(target as SettingsTransformV3, json)
    }

    /**
     * Copies the start, top and bottom insets into the InsetsState target and returns the insets
     * object unchanged.
     */
    override fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets {
        val start = insets.getStartInset()
        val insetsState = target as InsetsState
        insetsState.start = start
        insetsState.top = insets.getTopInset()
        insetsState.bottom = insets.getBottomInset()
        // Called only after all three fields are set, so it works on one consistent set of values.
        insetsState.setValues()
        return insets
    }

    /**
     * Posts a COMPLETED event that carries the list to the holder's events.
     */
    override fun onResult(list: ArrayList<*>) {
        (target as ViewModelHolder).events.postValue(ResultEvent(ResultStatus.COMPLETED, list))
    }

    /**
     * A NullPointerException is also reported as COMPLETED, but with an empty list, so observers
     * can tell it apart from success only by the missing data.
     */
    override fun onError(error: NullPointerException) {
        (target as ViewModelHolder).events.postValue(ResultEvent(ResultStatus.COMPLETED, ArrayList<Any>()))
    }

    /**
     * Nothing happens on a list update.
     */
    override fun onListUpdated(list: ArrayList<*>) {
    }

    /**
     * Needs a CancelTokenProxy target. It sends transaction code 2 to the remote binder with no
     * reply parcel and recycles the parcel in finally. A RemoteException is swallowed, so the
     * cancel is not retried.
     */
    override fun onCanceled() {
        val cancelToken = target as CancelToken
        try {
            val client: ParcelClient = cancelToken as CancelTokenProxy
            val parcel = client.obtainParcel()
            try {
                client.remote.transact(2, parcel, null, 1)
            } finally {
                parcel.recycle()
            }
        } catch (e: RemoteException) {
        }
    }

    /**
     * Needs a BillingFragment2 target. It refreshes the list and summary, then calls loadData on
     * both branches; when logged in, it first stores the current account's service account number
     * in savedData. The binding!! below throws if the fragment has no binding at that point.
     */
    override fun onDataLoaded(result: List<*>) {
        val call = target as BillingFragment2
        call.refreshList()
        call.refreshSummary()
        if (SessionManager.isLoggedIn()) {
            val savedData = call.savedData
            val helper = SupportLinks.helper
            val account = FormDataUtils.getCurrentAccount()
            // A missing account or a null number becomes an empty string, so
            // savedData.accountNumber is never null.
            val accountNumber = AppUtils.nullToEmpty(account?.getServiceAccountNumber())
            savedData.accountNumber = accountNumber
            call.loadData()
        } else {
            call.loadData()
        }
        val binding = call.binding!!
        val root = binding.contentBinding
        AppUtils.hideKeyboard(root)
    }

    /**
     * The success message is shown first; the hosting activity is finished only when the fragment
     * still has one, so a detached fragment only shows the message.
     */
    override fun onOutageReported() {
        val reportOutageFragment = target as ReportOutageFragment2
        ReportOutageFragment2.showSuccess(reportOutageFragment, "Report outage submitted", "Navigating to outage")
        val activity = reportOutageFragment.activity
        if (activity != null) {
            activity.finish()
        }
    }

    /**
     * Handles two action strings exactly: DOWNLOAD copies the local PDF into MediaStore Downloads,
     * and SHARE sends it through a chooser. Any other action, or a null sourceUrl, does nothing.
     */
    override fun onDocumentAction(item: MenuItem2) {
        val action = item.action
        val isDownload = action == "com.pelnelio.scm.DOWNLOAD"
        var bytes: ByteArray? = null
        val pdfViewerActivity = this.target as PDFViewerActivity
        if (isDownload) {
            if (pdfViewerActivity.sourceUrl != null) {
                val authority = FileUtils.fileProviderAuthority
                val safeFileName = FileUtils.toSafeFileName(pdfViewerActivity.documentTitle)
                // The path is relative, as MediaStore's relative_path column expects, and puts the
                // file in an SCM folder under the downloads location.
                val relativePath = "${StorageLocation.downloadsPath}/SCM"
                val contentValues = ContentValues()
                // These keys are the MediaStore column names for relative path, display name and
                // MIME type.
                contentValues.put("relative_path", relativePath)
                contentValues.put("_display_name", safeFileName)
                contentValues.put("mime_type", "application/pdf")
                // This inserts a MediaStore Downloads row before any bytes are read. If the read
                // or write below fails, the inserted row is removed and an error dialog is shown.
                val insert = pdfViewerActivity.contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, contentValues)
                // If the insert returns null, nothing further happens and no dialog is shown.
                if (insert != null && pdfViewerActivity.sourceUrl != null) {
                    val sourceUrl = pdfViewerActivity.sourceUrl!!
                    // sourceUrl is used as a local file path here, not as a network address.
                    val file = File(sourceUrl)
                    try {
                        // A read IOException removes the row, shows an error dialog and skips the
                        // write and the success dialog.
                        bytes = FileInputStream(file).use { ByteStreams.toByteArray(it) }
                    } catch (e: IOException) {
                        reportDownloadFailure(pdfViewerActivity, insert)
                        return
                    }
                    if (bytes != null) {
                        try {
                            val outputStream = pdfViewerActivity.contentResolver.openOutputStream(insert)
                            // A null stream returns without any dialog.
                            if (outputStream == null) {
                                return
                            }
                            // The stream is closed whether or not write succeeds.
                            try {
                                outputStream.write(bytes)
                            } finally {
                                outputStream.close()
                            }
                        } catch (e: Exception) {
                            reportDownloadFailure(pdfViewerActivity, insert)
                            return
                        }
                        // The name in the message is read back from the inserted Uri rather than
                        // taken from safeFileName.
                        UiHelper.showAlertDialog(
                            message = "File has been saved to downloads/SCM with ${FileUtils.getFileName(pdfViewerActivity, insert)} filename.",
                            context = pdfViewerActivity
                        )
                    }
                }
            }
        } else if (action == "com.pelnelio.scm.SHARE") {
            val sourceUrl = pdfViewerActivity.sourceUrl
            if (sourceUrl != null) {
                val file = File(sourceUrl)
                // FileProvider.getUriForFile throws IllegalArgumentException when the file is
                // outside the provider's configured paths.
                val uri = FileProvider.getUriForFile(pdfViewerActivity, FileUtils.fileProviderAuthority, file)
                val safeFileNameShare = FileUtils.toSafeFileName(pdfViewerActivity.documentTitle)
                val intent = Intent().setAction("android.intent.action.SEND")
                // The calling package goes under both the androidx and the support-library extra
                // keys, so receivers that read either key find it.
                intent.putExtra("androidx.core.app.EXTRA_CALLING_PACKAGE", pdfViewerActivity.packageName)
                intent.putExtra("android.support.v4.app.EXTRA_CALLING_PACKAGE", pdfViewerActivity.packageName)
                intent.addFlags(524288)
                // Walk the context wrappers to find the hosting activity
                var context: Context = pdfViewerActivity
                var callingActivity: Activity?
                while (true) {
                    // The loop stops at the first Activity or at the first context that is not a
                    // wrapper. When pdfViewerActivity is itself an Activity, it matches on the
                    // first pass.
                    if (context !is ContextWrapper) {
                        callingActivity = null
                        break
                    }
                    if (context is Activity) {
                        callingActivity = context
                        break
                    }
                    context = context.baseContext
                }
                if (callingActivity != null) {
                    val componentName = callingActivity.componentName
                    intent.putExtra("androidx.core.app.EXTRA_CALLING_ACTIVITY", componentName)
                    intent.putExtra("android.support.v4.app.EXTRA_CALLING_ACTIVITY", componentName)
                }
                intent.type = "application/pdf"
                intent.putExtra("android.intent.extra.SUBJECT", safeFileNameShare)
                val arrayList: ArrayList<Uri>?
                if (uri != null) {
                    arrayList = ArrayList()
                    arrayList.add(uri)
                } else {
                    arrayList = null
                }
                if (arrayList != null && arrayList.size > 1) {
                    intent.action = "android.intent.action.SEND_MULTIPLE"
                    intent.putParcelableArrayListExtra("android.intent.extra.STREAM", arrayList)
                    c_2.o(intent, arrayList)
                } else {
                    intent.action = "android.intent.action.SEND"
                    if (arrayList != null && !arrayList.isEmpty()) {
                        intent.putExtra("android.intent.extra.STREAM", arrayList[0] as Parcelable)
                        c_2.o(intent, arrayList)
                    } else {
                        // With no Uri, the stream extra and clip data are removed and the lowest
                        // flag bit is cleared.
                        intent.removeExtra("android.intent.extra.STREAM")
                        intent.clipData = null
                        intent.flags = intent.flags and 1.inv()
                    }
                }
                // The chooser has an empty title and is started only if something resolves it, so
                // no ActivityNotFoundException is thrown when no app can receive it.
                val chooser = Intent.createChooser(intent, "").addFlags(1)
                if (chooser.resolveActivity(pdfViewerActivity.packageManager) != null) {
                    pdfViewerActivity.startActivity(chooser)
                }
                return
            }
        }
    }

    /**
     * Used by both the read failure and the write failure: the Downloads row is deleted before the
     * error dialog is shown.
     */
    private fun reportDownloadFailure(activity: PDFViewerActivity, uri: Uri) {
        activity.contentResolver.delete(uri, null, null)
        UiHelper.showAlertDialog(
            message = "File could not be saved to downloads/SCM.",
            context = activity
        )
    }

    /**
     * Needs a PaymentInfoFragment target. It builds a bundle with ACTION 2 and SUB_ACTION 3, turns
     * it into an intent through ApiConfig, launches it with the fragment's third result launcher,
     * and then logs the action.
     */
    override fun addPaymentMethod() {
        val paymentInfoFragment = target as PaymentInfoFragment
        val defaultFlag = NewPaymentMethodActivity.DEFAULT_FLAG
        val context = paymentInfoFragment.requireContext()
        val methodList = PaymentConstants.methodList
        val bundle = Bundle()
        bundle.putInt("com.pelnelio.scm.ACTION", 2)
        bundle.putInt("com.pelnelio.scm.EXTRA_SUB_ACTION", 3)
        val intent = ApiConfig.createIntent(context, bundle)
        paymentInfoFragment.activityResultLauncher3.launch(intent)
        paymentInfoFragment.logPaymentAction("", 1, "Add Payment Method Details")
    }

    /**
     * A closing submenu is mapped to its root menu before the search. The first bottom sheet item
     * whose menu is that exact instance is terminated; if none matches, or the module list is
     * null, nothing happens.
     */
    override fun onTerminate(menu: MenuBuilder, allMenusAreClosing: Boolean) {
        var closedMenu = menu
        val menuBuilder = menu.getRootMenu()
        var i = 0
        val z = menuBuilder !== menu
        // z is true only when the closing menu is a submenu of some other root.
        if (z) {
            closedMenu = menuBuilder
        }
        val bottomSheetHost = target as BottomSheetHost
        val bottomSheetItemArr = bottomSheetHost.mModuleList
        val count = if (bottomSheetItemArr != null) bottomSheetItemArr.size else 0
        var bottomSheetItem: BottomSheetItem?
        while (true) {
            if (i >= count) {
                bottomSheetItem = null
                break
            }
            bottomSheetItem = bottomSheetItemArr!![i]
            if (bottomSheetItem != null && bottomSheetItem.menu === closedMenu) {
                break
            }
            i++
        }
        if (bottomSheetItem != null) {
            if (z) {
                // For a submenu, the item is first updated with the root menu and then always
                // terminated with true, whatever allMenusAreClosing says.
                bottomSheetHost.replaceItem(bottomSheetItem.featureId, bottomSheetItem, menuBuilder)
                bottomSheetHost.onTerminate(bottomSheetItem, true)
            } else {
                bottomSheetHost.onTerminate(bottomSheetItem, allMenusAreClosing)
            }
        }
    }

    /**
     * Only the BILLING_HISTORY id gets a bundle, which holds HISTORY_TYPE 0; every other id opens
     * its module with a null bundle. Nothing opens when the dashboard has no module host.
     */
    override fun onOptionSelected(label: String, optionId: String) {
        val bundle = if (optionId == "BILLING_HISTORY") {
            val billingHistoryType = BillingHistoryType.BILLING_HISTORY
            Bundle().apply {
                putInt("com.pelnelio.scm.HISTORY_TYPE", 0)
            }
        } else {
            null
        }
        val outageNavigator = (target as DashboardFragment).getModuleHost()
        if (outageNavigator != null) {
            outageNavigator.openModule(bundle, optionId)
        }
    }

    /**
     * Needs a ScheduledPaymentsFragment target. Each text is fetched with a pair of resource ids.
     * The positive action carries the item, so the confirmed action applies to this payment; the
     * negative button has no action.
     */
    override fun showConfirmation(item: ScheduledPaymentItem) {
        val scheduledPaymentsFragment = target as ScheduledPaymentsFragment
        val message = scheduledPaymentsFragment.getLabel(2131952544, 2131952545)
        val requireActivity = scheduledPaymentsFragment.requireActivity()
        val positiveText = scheduledPaymentsFragment.getLabel(2131952303, 2131952304)
        val negativeText = scheduledPaymentsFragment.getLabel(2131953238, 2131953239)
        val dispatchClickListener = DispatchClickListener(18, scheduledPaymentsFragment, item)
        UiHelper.showAlertDialog(
            message = message,
            context = requireActivity,
            positiveButtonText = positiveText,
            positiveAction = dispatchClickListener,
            negativeButtonText = negativeText
        )
    }

    /**
     * Acts only on the root menu. It forwards onMenuOpened with feature id 108 to the window
     * callback only when the host's menu is visible and not already open. It always returns true.
     */
    override fun onMenuItemOpened(menu: MenuBuilder): Boolean {
        if (menu === menu.getRootMenu()) {
            val bottomSheetHost = target as BottomSheetHost
            if (bottomSheetHost.isMenuVisible) {
                val callback = bottomSheetHost.window.callback
                if (callback != null && !bottomSheetHost.isMenuOpen) {
                    callback.onMenuOpened(108, menu)
                }
            }
        }
        return true
    }

    /**
     * The passed list is not read. Missing fields or null texts become empty strings. The phone
     * text goes into the listener's firstName and unitText, and the email text into lastName and
     * labelText. The dialog is dismissed even when there is no listener.
     */
    override fun savePhoneAndEmail(list: ArrayList<*>) {
        val contactInformationDialog = target as ContactInformationDialogFragment
        val mListener = contactInformationDialog.listener
        if (mListener != null) {
            val phoneField = contactInformationDialog.phoneField
            var email: String? = null
            val phoneText = if (phoneField != null) phoneField.editText.text else null
            val phone = if (phoneText != null) phoneText.toString() else null
            val phoneNumber = AppUtils.nullToEmpty(phone)
            val emailField = contactInformationDialog.emailField
            if (emailField != null) {
                val emailText = emailField.editText.text
                if (emailText != null) {
                    email = emailText.toString()
                }
            }
            val emailId = AppUtils.nullToEmpty(email)
            mListener.firstName = phoneNumber
            mListener.lastName = emailId
            val detailBinding = mListener.binding!!
            detailBinding.unitText.setText(mListener.firstName)
            detailBinding.labelText.setText(mListener.lastName)
        }
        contactInformationDialog.dismissDialog()
    }

    /**
     * Delegates to the ContextSource target and turns a null result into a NullPointerException,
     * so callers never receive null.
     */
    override fun get(): Any {
        val value = (target as ContextSource).get()
        if (value == null) {
            throw NullPointerException("Cannot return null from a non-@Nullable @Provides method")
        }
        return value
    }

    /**
     * Needs a BankAccountFragment target. Each address field that exists is filled from the place,
     * and missing fields are skipped. selectedState is always replaced.
     */
    override fun onPlaceSelected(item: AutocompletePrediction, place: Place?) {
        val bankAccountFragment = target as BankAccountFragment
        val googleAddressField = bankAccountFragment.googleAddressField
        if (googleAddressField != null) {
            val fullText = item.getFullText(null)
            googleAddressField.setDisplayedText(fullText)
        }
        val streetAddress = bankAccountFragment.addressField
        if (streetAddress != null) {
            streetAddress.setText(AppUtils.getStreetAddress(place))
        }
        val cityName = bankAccountFragment.cityField
        if (cityName != null) {
            cityName.setText(AppUtils.getCityName(place))
        }
        val stateName = bankAccountFragment.stateField
        if (stateName != null) {
            stateName.setText(AppUtils.getStateName(place))
        }
        val zipCode = bankAccountFragment.zipField
        if (zipCode != null) {
            zipCode.setText(AppUtils.getZipCode(place))
        }
        AppUtils.getCountryCode(place)
        val stateCode = AppUtils.getStateCode(place)
        val selectedStateName = AppUtils.getStateName(place)
        val countryCode = AppUtils.getCountryCode(place)
        // A blank country code defaults to US. For example, "" becomes "US", while "CA" stays
        // "CA".
        val country = if (countryCode.length == 0) "US" else countryCode
        bankAccountFragment.selectedState = SCMState(stateCode, selectedStateName, country)
    }

    /**
     * Kind 8 sends an ApiRequest target through the RequestHolder's service with transaction code
     * 3. Every other kind sends a LocationRequestHolder target through the LocationClient's
     * service with code 63. The writes in each branch come in a fixed order, which the receiving
     * side reads back in the same order.
     */
    override fun accept(client: Any, completionSource: Any) {
        when (kind) {
            8 -> {
                val requestHolder = client as RequestHolder
                val task = completionSource as TaskCompletionSource<*>
                val taskCallback = TaskCallback(task, 2)
                val connection: ParcelClient = requestHolder.getService() as ClientConnection
                val request = target as ApiRequest
                // A null request fails here, before any parcel is obtained.
                ApiPreconditions.checkNotNull(request)
                val parcel = connection.obtainData()
                val version = ResponseHolder.version
                // The callback binder is written before the request, the reverse of the order in
                // the other branch.
                parcel.writeStrongBinder(taskCallback)
                ResponseHolder.writeTypedObject(parcel, request)
                connection.transact(parcel, 3)
            }
            else -> {
                val task = completionSource as TaskCompletionSource<*>
                val locationClient = client as LocationClient
                val resource1 = target as LocationRequestHolder?
                ApiPreconditions.checkArgument("locationSettingsRequest can't be null", resource1 != null)
                val service: ParcelClient = locationClient.getService() as UsernameUpdateCallback
                val taskCompletionCallback = TaskCompletionCallback(task, 0)
                val parcel = service.obtainParcel()
                LocationRequestCodec.writeTypedObject(parcel, resource1)
                parcel.writeStrongBinder(taskCompletionCallback)
                // A null string follows the callback binder as the last field.
                parcel.writeString(null)
                service.transactChecked(parcel, 63)
            }
        }
    }

    companion object {

        /**
         * Requires the text field child and fails with the resource name of its id if it is
         * missing. The cast below throws ClassCastException if the root is not a LinearLayout. The
         * returned instance targets the text field, not the root.
         */
        @JvmStatic
        fun bindTextField(view: View): MultiCallback {
            val textField = ViewFinder.findChildViewById<View>(view, 2131362424) as ExSCMTextView?
            if (textField == null) {
                val resourceName = view.resources.getResourceName(2131362424)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }
            val layout = view as LinearLayout
            return MultiCallback(textField, 16)
        }

        /**
         * Checks eleven child views one after another, each cast to its expected type. missingId
         * always holds the id being checked, so the exception names the first missing view. For
         * example, if the app bar and LinearLayout exist but the first RelativeLayout does not, it
         * reports 2131363388. A view found with the wrong type throws ClassCastException instead.
         */
        @JvmStatic
        fun bindAppBar(group: ViewGroup): MultiCallback {
            var missingId = 2131361905
            val appBarLayout = ViewFinder.findChildViewById<View>(group, 2131361905) as AppBarLayout?
            if (appBarLayout != null) {
                missingId = 2131362991
                if ((ViewFinder.findChildViewById<View>(group, 2131362991) as LinearLayout?) != null) {
                    missingId = 2131363388
                    if ((ViewFinder.findChildViewById<View>(group, 2131363388) as RelativeLayout?) != null) {
                        missingId = 2131363390
                        if ((ViewFinder.findChildViewById<View>(group, 2131363390) as RelativeLayout?) != null) {
                            missingId = 2131363599
                            if ((ViewFinder.findChildViewById<View>(group, 2131363599) as Toolbar?) != null) {
                                missingId = 2131363672
                                if ((ViewFinder.findChildViewById<View>(group, 2131363672) as SCMTextView?) != null) {
                                    missingId = 2131363789
                                    if ((ViewFinder.findChildViewById<View>(group, 2131363789) as SCMTextView?) != null) {
                                        missingId = 2131363790
                                        if ((ViewFinder.findChildViewById<View>(group, 2131363790) as IconTextView?) != null) {
                                            missingId = 2131363907
                                            if ((ViewFinder.findChildViewById<View>(group, 2131363907) as IconTextView?) != null) {
                                                missingId = 2131363908
                                                if ((ViewFinder.findChildViewById<View>(group, 2131363908) as IconTextView?) != null) {
                                                    missingId = 2131364014
                                                    if ((ViewFinder.findChildViewById<View>(group, 2131364014) as SCMAutoCompleteTextView?) != null) {
                                                        return MultiCallback(appBarLayout, 21)
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // getResourceName throws Resources.NotFoundException if the id is not known to these
            // resources.
            val resourceName = group.resources.getResourceName(missingId)
            throw NullPointerException("Missing required view with ID: $resourceName")
        }

        @JvmStatic
        fun inflateCoordinator(inflater: LayoutInflater): MultiCallback {
            // Inflated with no parent and not attached, so the root gets no layout params from a
            // parent; the root must be a CoordinatorLayout for the return below.
            val view = inflater.inflate(2131558435, null, false)
            // Only this FrameLayout child is required; when it is missing, an exception naming its
            // resource is thrown before any instance is built.
            if ((ViewFinder.findChildViewById<View>(view, 2131362495) as FrameLayout?) == null) {
                val resourceName = view.resources.getResourceName(2131362495)
                throw NullPointerException("Missing required view with ID: $resourceName")
            }
            return MultiCallback(view as CoordinatorLayout, 15)
        }
    }
}
